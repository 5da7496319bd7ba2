package ui.channelplaylist

import nl.teltetro.app.standInServers
import nl.teltetro.ui.main.DeeplinkTarget
import nl.teltetro.ui.main.MainRoutes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The maxi player's Playlist option opens the channel's recent tracks with their art (first app in its JVM: it needs the socket's now-playing track). */
class ChannelPlaylistRouteTest : MainRoutes() {

    @Test
    fun theMaxiPlayersPlaylistShowsTheChannelsRecentTracksEachPlayOnce() {
        val main = open(DeeplinkTarget.Player("joe_fm", autoPlayVideo = false)).apply {
            assertShowsTheMaxiPlayer()
            click("Playlist")
        }
        main.assertShows<ChannelPlaylistFragment>("Stadspark", "Salt and Rain")
        // The track on air comes from the socket and from the played tracks: shown once, as a time and a title.
        val plays = texts(main.visible().single { it is ChannelPlaylistFragment }.requireView()).zipWithNext().filter { it.first.matches(Regex("\\d\\d:\\d\\d")) }
        assertEquals(plays.distinct(), plays)
        // Each row's cover art is fetched from the image host.
        assertTrue("the art of Stadspark", await { standInServers.requests.takeIf { "GET /images/site/w800/tracks/t6.jpg" in it } } != null)
    }
}
