package trackdetail

import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.recyclerview.widget.RecyclerView
import app.di.signInAtStandIn
import be.joefm.app.R
import favorites3.FavoriteTracksFragment
import nl.teltetro.app.standInServers
import nl.teltetro.app.withText
import nl.teltetro.app.windows
import nl.teltetro.ui.main.DeeplinkTarget
import nl.teltetro.ui.main.MainRoutes
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import ui.channelplaylist.ChannelPlaylistFragment

/**
 * A member likes a track in the channel's playlist: the rating reaches the server, the profile's
 * rated tracks show it (pulled from the server), and its detail takes the rating back.
 */
class TrackRatingRouteTest : MainRoutes() {

    @Test
    fun aLikedTrackShowsInTheRatedTracksAndItsDetailUnratesIt() {
        signInAtStandIn(GlobalContext.get().get())
        open(DeeplinkTarget.Player("joe_fm", autoPlayVideo = false)).apply {
            assertShowsTheMaxiPlayer()
            click("Playlist")
            assertShows<ChannelPlaylistFragment>("Stadspark")
            // The like button on the track's row: the click nearest to its title.
            val nodes = windows().flatMap { nodes(it, merged = false) }
            val title = nodes.first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == "Stadspark" } }.boundsInRoot.center.y
            nodes.filter { SemanticsActions.OnClick in it.config }.minBy { Math.abs(it.boundsInRoot.center.y - title) }.click()
        }
        val rated = "POST /2.8/tracks/t6/ratings"
        assertTrue("the like reached the server", await { rated.takeIf { it in standInServers.requests } } != null)

        open(DeeplinkTarget.Profile).apply {
            val group = findViewById<View>(R.id.favoriteTracksGroup)
            assertTrue("the rated tracks enabled", await { group.takeIf { it.isShown && it.isEnabled } } != null)
            group.performClick()
            assertShows<FavoriteTracksFragment>()
            // Opened, the list syncs the rated tracks from the server.
            assertShows<FavoriteTracksFragment>("Stadspark")
            findViewById<RecyclerView>(R.id.tracksRecycler).findContainingItemView(window.decorView.withText("Stadspark")!!)!!.performClick()
            assertShows<TrackDetailFragment>("Stadspark", "The Lanterns")
            val thumbsUp = findViewById<View>(R.id.thumbsUp)
            assertTrue("shown as liked", await { thumbsUp.takeIf { it.isActivated } } != null)
            thumbsUp.performClick()
        }
        assertTrue("the new rating reached the server", await { standInServers.requests.takeIf { r -> r.count { it == rated } == 2 } } != null)
    }
}
