package home

import android.os.Looper
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.semantics.getOrNull
import app.di.signInAtStandIn
import nl.teltetro.app.shown
import nl.teltetro.ui.main.DeeplinkTarget
import nl.teltetro.ui.main.MainActivity
import nl.teltetro.ui.main.MainRoutes
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import playback.session.PinchPlayer
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * Home from the app's start. Each job runs in a class of its own, as the first
 * app of its test JVM (the socket's frames were seen not to arrive in a later app). The screen is
 * tall enough for the poll and the MGP cards, which come after the channel cards and swimlanes.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Config(qualifiers = "w411dp-h2400dp")
abstract class Home : MainRoutes() {

    /** Home for a member signed in at the stand-in. */
    fun openSignedIn(): MainActivity {
        signInAtStandIn(GlobalContext.get().get())
        return open(DeeplinkTarget.Home)
    }

    /** Home's Compose nodes in the screen's order, merged as a user sees them. */
    fun MainActivity.nodes(): List<SemanticsNode> = shown(HomeFragment::class.java)?.view?.let { nodes(it) }.orEmpty()

    /** The first node with [key], from the one that shows [words] on. */
    fun <T> MainActivity.from(words: String, key: SemanticsPropertyKey<T>): SemanticsNode? = nodes()
        .dropWhile { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().none { it.text == words } }
        .firstOrNull { key in it.config }

    /** Taps the first clickable node from the one that shows [words] on, once it is there. */
    fun MainActivity.tapFrom(words: String) {
        val node = await { from(words, SemanticsActions.OnClick) }
        assertTrue("a tap target at $words; seen ${texts()}", node != null)
        node!!.click()
    }

    /** Waits until [wanted] shows and the bar from [words] on stands at [progress]. */
    fun MainActivity.assertBar(words: String, progress: Float, wanted: String) {
        val seen = await { from(words, SemanticsProperties.ProgressBarRangeInfo)?.takeIf { wanted in texts() && it.config[SemanticsProperties.ProgressBarRangeInfo].current == progress } }
        assertTrue("$wanted and the bar of $words at $progress; seen ${texts()}", seen != null)
    }
}

/** Home's poll: the member's vote reaches the stand-in, which counts it and pushes the poll back; the card thanks them and the chosen answer's bar is full. */
class HomePollVoteTest : Home() {

    @Test
    fun aVoteOnThePollIsCountedAndShownBack() {
        openSignedIn().apply {
            tapFrom("Hoge Golven")
            assertBar("Hoge Golven", 1f, "Bedankt voor je stem!")
        }
    }
}

/** The poll asks for a signed-in member: a signed-out user's vote asks them to log in. */
class HomePollSignedOutTest : Home() {

    @Test
    fun aSignedOutVoteAsksToLogIn() {
        open(DeeplinkTarget.Home).tapFrom("Hoge Golven")
        val dialog = await { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        assertTrue("the login dialog", dialog != null && "Log in to use this feature." in texts(dialog.window!!.decorView))
    }
}

/** Home's MGP card: the member's vote for the next song reaches the stand-in, whose round comes back over the socket with the vote counted and marked as theirs. */
class HomeMgpVoteTest : Home() {

    @Test
    fun aVoteForTheNextSongIsCountedAndShownBack() {
        openSignedIn().apply {
            assertShows<HomeFragment>("Vote for the next song")
            tapFrom("Electric Summer")
            assertBar("Electric Summer", 1f, "Thanks for voting!")
        }
    }
}

/**
 * The greeting: Home's repository enqueues GreetingsWorker, which stores the stand-in's greetings;
 * with none stored yet at the start, the repository looks again a minute later (the main looper's
 * clock is run on), and Home shows the personal greeting of the signed-in member.
 */
class HomeGreetingTest : Home() {

    @Test
    fun theWorkersGreetingShowsOnHome() {
        val main = openSignedIn()
        val greeting = Regex("Goede(morgen|middag|navond), luisteraar!")
        val seen = await { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); main.texts().firstOrNull(greeting::matches) }
        assertTrue("the member's greeting; seen ${main.texts()}", seen != null)
    }
}

/**
 * Home's channel cards draw their buttons: the first card's Watch live opens the maxi player on its
 * channel; the next card's Listen live, tapped, makes its channel the player's item.
 */
class HomeChannelCardsTest : Home() {

    @Test
    fun anotherChannelStartsFromItsCard() {
        open(DeeplinkTarget.Home).apply {
            fun buttons(text: String) = nodes().filter { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }
            await { buttons("Watch live").firstOrNull() }!!.click()
            assertShowsTheMaxiPlayer()
            val listen = await { buttons("Listen live").getOrNull(1) }!!
            assertTrue("the second card's Listen live drawn; its size ${listen.size}", listen.size.width > 0 && listen.size.height > 0)
            listen.click()
            fun current() = PinchPlayer.instance.states.settingsInfo.value.mediaItemInfo.run { mediaIds.getOrNull(currentItemIndex) }
            assertTrue("Radio 80s the player's item; seen ${current()}", await { current().takeIf { it == "Radio 80s" } } != null)
        }
    }
}
