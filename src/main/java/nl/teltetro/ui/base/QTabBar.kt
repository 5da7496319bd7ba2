package nl.teltetro.ui.base

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import app.ui.binding.TabBarItemBinding
import be.joefm.app.R
import nl.teltetro.data.tabbar.TabBarItem

/**
 * The main screen's bottom bar with the fixed tabs, one navigation_tabbar_item each. The first tab
 * starts selected. As MainActivity reads the two callbacks, a tap on the selected tab is
 * onItemSelected (scroll up or back to the tab's root) and a tap on another tab is
 * onItemReselected (navigate to it).
 */
class QTabBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface OnTabBarItemSelectedListener {
        fun onItemSelected(position: Int, item: TabBarItem)
        fun onItemReselected(position: Int, item: TabBarItem)
    }

    private val items = listOf(TabBarItem.Home, TabBarItem.Videos, TabBarItem.Messages, TabBarItem.Discover)
    private val tabs: List<TabBarItemBinding>
    private var selectedPosition = 0
    private var listener: OnTabBarItemSelectedListener? = null

    val itemCount: Int
        get() = items.size

    init {
        orientation = HORIZONTAL
        setBackgroundResource(R.color.qWhite)
        val inflater = LayoutInflater.from(context)
        tabs = items.mapIndexed { position, item ->
            TabBarItemBinding.inflate(inflater, this, true).apply {
                item.iconId?.let(icon::setImageResource)
                item.titleId?.let(label::setText)
                root.setOnClickListener { onTabClicked(position) }
            }
        }
        updateTabs()
    }

    fun getTabBarItem(index: Int): TabBarItem = items[index]

    fun setOnTabBarItemSelectedListener(listener: OnTabBarItemSelectedListener) {
        this.listener = listener
    }

    /**
     * Only a selection by the user reaches the listener; an unknown item changes nothing.
     */
    fun selectItem(item: TabBarItem, byUser: Boolean) {
        val position = items.indexOf(item)
        if (position < 0) return
        if (byUser) {
            onTabClicked(position)
        } else {
            selectedPosition = position
            updateTabs()
        }
    }

    private fun onTabClicked(position: Int) {
        if (position == selectedPosition) {
            listener?.onItemSelected(position, items[position])
            return
        }
        selectedPosition = position
        updateTabs()
        listener?.onItemReselected(position, items[position])
    }

    private fun updateTabs() {
        val selected = ContextCompat.getColor(context, R.color.colorPrimary)
        val unselected = ContextCompat.getColor(context, R.color.qGrey)
        tabs.forEachIndexed { position, tab ->
            val color = if (position == selectedPosition) selected else unselected
            tab.root.isSelected = position == selectedPosition
            tab.label.setTextColor(color)
            ImageViewCompat.setImageTintList(tab.icon, ColorStateList.valueOf(color))
        }
    }
}
