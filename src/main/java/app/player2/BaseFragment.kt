package app.player2

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isGone
import be.joefm.app.R
import androidx.fragment.app.Fragment
import androidx.transition.Fade
import dev.chrisbanes.insetter.applyInsetter

/**
 * The layout id goes to Fragment, which inflates it. An id of 0 gives no view.
 *
 * A screen of the main activity says through the members below how the shell around it looks
 * while it is shown: insets, status and navigation bar, the tab bar and its enter transition.
 */
open class BaseFragment(contentLayoutId: Int = 0) : Fragment(contentLayoutId) {

    /** PADDED keeps the screen below the status bar; SHOW_UNCHANGED leaves the insets to the screen. */
    enum class InsetMode { PADDED, SHOW_UNCHANGED }

    /** FADE fades the screen in; the other two leave the transitions as they are. */
    enum class TransitionMode { FADE, UNCHANGED, SHOW_UNCHANGED }

    enum class ToolbarMode { DEFAULT, SHOW_UNCHANGED }

    /** LIGHT gives dark status bar icons on a light screen; SHOW_UNCHANGED leaves the icons. */
    enum class StatusBarMode { LIGHT, SHOW_UNCHANGED }

    /** HIDDEN hides the tab bar and the mini player while the screen is resumed. */
    enum class NavMode { VISIBLE, HIDDEN }

    enum class BottomSheetState { EXPANDED, HIDDEN }

    open val insetMode: InsetMode = InsetMode.PADDED
    open val transitionMode: TransitionMode = TransitionMode.FADE
    open val toolbarMode: ToolbarMode = ToolbarMode.DEFAULT
    open val statusBarMode: StatusBarMode = StatusBarMode.LIGHT
    open val statusBarColor: Int = Color.TRANSPARENT
    /** Dark status bar icons whatever [statusBarMode] says, for a screen that reads it from its theme. */
    open val lightStatusBar: Boolean = false
    open val navMode: NavMode = NavMode.VISIBLE
    open val navBarColor: Int? = null
    open val isSheetExpanded: Boolean = true
    open val showsToolbar: Boolean = false
    open val bottomSheetState: BottomSheetState = BottomSheetState.EXPANDED

    /** The status bar colour of a screen with its own toolbar; null keeps statusBarColor. */
    open fun getToolbarColor(): Int? = null

    /** Told the window's bottom inset, for a screen that pads itself. */
    open fun getInsetsListener(): ((Int) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (transitionMode == TransitionMode.FADE) {
            enterTransition = Fade()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (insetMode == InsetMode.PADDED) {
            view.applyInsetter {
                type(statusBars = true) {
                    padding(top = true)
                }
            }
        }
        getInsetsListener()?.let { listener ->
            ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets ->
                listener(insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom)
                insets
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val window = requireActivity().window
        window.statusBarColor = getToolbarColor() ?: statusBarColor
        navBarColor?.let { window.navigationBarColor = it }
        if (statusBarMode == StatusBarMode.LIGHT || lightStatusBar) {
            WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true
        }
        if (navMode == NavMode.HIDDEN) {
            setNavigationHidden(true)
        }
    }

    override fun onPause() {
        super.onPause()
        if (navMode == NavMode.HIDDEN) {
            setNavigationHidden(false)
        }
    }

    // The main screen's tab bar, its divider and the mini player; other activities have none.
    private fun setNavigationHidden(hidden: Boolean) {
        listOf(R.id.mainTabBar, R.id.mainTabBarDivider, R.id.miniPlayer).forEach { id ->
            activity?.findViewById<View>(id)?.isGone = hidden
        }
    }
}
