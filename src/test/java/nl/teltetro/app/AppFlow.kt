package nl.teltetro.app

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * As AppStart does: launches the activity that takes [intent] (as the platform resolves it), then
 * runs the main looper and launches the activities the app starts, until one of [type] is up.
 * A first run's consent message is answered "Accept all", as a user would.
 */
fun <T : Activity> follow(intent: Intent, type: Class<T>, seconds: Long = 20): T {
    var activity = launch(intent)
    idleUntil(seconds) {
        if (!type.isInstance(activity)) {
            activity.tap("Accept all")
            nextStarted()?.let { activity = launch(it) }
        }
        type.isInstance(activity)
    }
    return type.cast(activity)!!
}

/** Taps the shown, enabled view with the text [words] in this activity, if there is one; true if tapped. */
fun Activity.tap(words: String): Boolean {
    fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).all() } } ?: emptyList())
    return window.decorView.all().firstOrNull { it is TextView && it.text.toString() == words && it.isShown && it.isEnabled }?.performClick() == true
}

/** The shown TextView under this view that reads [text]. */
fun View.withText(text: String): TextView? = when {
    !isShown -> null
    this is TextView -> takeIf { it.text.toString() == text }
    this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
    else -> null
}

/** The next activity the app started, if any. */
fun nextStarted(): Intent? = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity

fun launch(intent: Intent): Activity {
    val app = ApplicationProvider.getApplicationContext<Application>()
    val component = intent.component ?: app.packageManager.resolveActivity(intent, 0)!!.activityInfo.let { ComponentName(it.packageName, it.name) }
    @Suppress("UNCHECKED_CAST")
    return Robolectric.buildActivity(Class.forName(component.className) as Class<Activity>, intent.setComponent(component)).setup().get()
}

/** The activity's window, then the windows of the dialogs it shows. */
fun Activity.windows(): List<View> = listOf(window.decorView) +
    (this as? FragmentActivity)?.supportFragmentManager?.fragments.orEmpty()
        .filterIsInstance<DialogFragment>().mapNotNull { it.dialog?.window?.decorView }

/** The Compose roots in [view]'s tree. */
fun roots(view: View): List<RootForTest> = when (view) {
    is RootForTest -> listOf(view)
    is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
    else -> emptyList()
}

/** Runs the main looper until [done], for at most [seconds]. */
fun idleUntil(seconds: Long = 20, done: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        assertTrue("not reached in $seconds s", System.currentTimeMillis() < end)
        Thread.sleep(50)
    }
}

/** The shown fragment of [type] anywhere in the activity's fragment tree. */
fun <F : Fragment> FragmentActivity.shown(type: Class<F>): F? {
    fun FragmentManager.all(): List<Fragment> = fragments.flatMap { listOf(it) + it.childFragmentManager.all() }
    return supportFragmentManager.all().lastOrNull { type.isInstance(it) && it.isAdded && it.view != null }?.let(type::cast)
}
