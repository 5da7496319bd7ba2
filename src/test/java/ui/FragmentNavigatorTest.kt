package ui

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The main screen's stacks: each tab keeps its own screens, back pops to the tab's root. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FragmentNavigatorTest {

    private val container = View.generateViewId()
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        .also { it.setContentView(FrameLayout(it).apply { id = container }) }
    private val roots = List(3) { Fragment() }
    private val navigator = FragmentNavigator(activity.supportFragmentManager, container).apply {
        setHost(object : FragmentNavigator.Host {
            override fun getTabCount() = roots.size
            override fun createFragment(index: Int) = roots[index]
        })
    }
    private val push = TransitionOptions.builder().setAddToBackStack(true).build()

    @Test
    fun eachTabKeepsItsStackAndBackReturnsToTheRoot() {
        navigator.reset()
        assertSame(roots[0], navigator.getCurrent())
        assertTrue(navigator.isRoot)

        val detail = Fragment()
        navigator.add(detail, push)
        assertSame(detail, navigator.getCurrent())
        assertFalse(navigator.isRoot)

        navigator.navigateTo(2, push)
        assertSame(roots[2], navigator.getCurrent())
        assertTrue(roots[2].isAdded && !roots[2].isDetached)
        assertTrue(detail.isDetached)

        navigator.navigateTo(0, push)
        assertSame(detail, navigator.getCurrent())
        navigator.popTo(push)
        assertSame(roots[0], navigator.getCurrent())
        assertTrue(navigator.isRoot)
        assertFalse(detail.isAdded)
    }

    @Test
    fun theStacksComeBackFromTheSavedState() {
        navigator.reset()
        navigator.add(Fragment(), push)
        navigator.navigateTo(1, push)
        val state = Bundle().also(navigator::save)

        val restored = FragmentNavigator(activity.supportFragmentManager, container)
        restored.restore(state)
        assertEquals(1, restored.currentStackIndex)
        assertSame(roots[1], restored.getCurrent())
    }
}
