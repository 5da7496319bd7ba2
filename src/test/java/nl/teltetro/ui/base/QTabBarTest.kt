/*
 * Builds a real QTabBar in the app theme and drives its two inputs: setItems fixes the tabs and
 * their slots, and setMenu fills or clears the dynamic slot. Index lookups show whether the
 * dynamic tab is visible and which item each slot holds.
 */
package nl.teltetro.ui.base

import android.view.ContextThemeWrapper
import androidx.core.view.isVisible
import androidx.test.core.app.ApplicationProvider
import app.tabbar.TabBarItemStorageModel
import be.joefm.app.R
import nl.teltetro.data.tabbar.TabBarItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The tab bar lists the app's tabs; its dynamic tab comes from the server's menu. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class QTabBarTest {

    /**
     * The app theme is applied through the wrapper so the bar's views can resolve their themed
     * attributes.
     */
    private val tabBar = QTabBar(ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.Theme_App))

    @Test
    fun theDynamicTabShowsTheMenuEntry() {
        tabBar.setItems(listOf(TabBarItem.Home, TabBarItem.Messages, TabBarItem.EMPTY_DYNAMIC, TabBarItem.Discover))
        assertEquals(4, tabBar.itemCount)
        // EMPTY_DYNAMIC holds slot 2 and stays hidden until a menu entry arrives.
        assertFalse(tabBar.getChildAt(2).isVisible)

        tabBar.setMenu(listOf(TabBarItemStorageModel("7", "Agenda", "https://radio.example/agenda", null)))

        // The menu entry's title and link fill slot 2 in place, so Discover stays at index 3 and
        // no slot is inserted.
        assertEquals(TabBarItem.Dynamic(null, "Agenda", "https://radio.example/agenda"), tabBar.getTabBarItem(2))
        assertTrue(tabBar.getChildAt(2).isVisible)
        assertEquals(TabBarItem.Discover, tabBar.getTabBarItem(3))

        // An empty menu hides the dynamic tab again; the item count stays the same.
        tabBar.setMenu(emptyList())
        assertFalse(tabBar.getChildAt(2).isVisible)
    }
}
