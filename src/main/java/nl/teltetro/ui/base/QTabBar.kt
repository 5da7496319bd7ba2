package nl.teltetro.ui.base

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.widget.ImageViewCompat
import app.tabbar.TabBarItemStorageModel
import app.ui.binding.TabBarItemBinding
import coil.load
import be.joefm.app.R
import nl.teltetro.data.tabbar.TabBarItem

/**
 * The main screen's bottom bar, one navigation_tabbar_item per item given to setItems; a Dynamic
 * item stands for a tab of the server's menu and shows once setMenu has filled it. The first tab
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

    private val items = mutableListOf<TabBarItem>()
    private val tabs = mutableListOf<TabBarItemBinding>()
    private var selectedPosition = 0
    private var listener: OnTabBarItemSelectedListener? = null

    val itemCount: Int
        get() = items.size

    init {
        orientation = HORIZONTAL
        setBackgroundResource(R.color.qWhite)
    }

    /**
     * The tabs in their order; positions stay the same when setMenu fills the dynamic ones later.
     */
    fun setItems(items: List<TabBarItem>) {
        removeAllViews()
        tabs.clear()
        this.items.clear()
        this.items += items
        val inflater = LayoutInflater.from(context)
        items.forEachIndexed { position, _ ->
            tabs += TabBarItemBinding.inflate(inflater, this, true).apply {
                root.setOnClickListener { onTabClicked(position) }
            }
        }
        bindTabs()
    }

    /**
     * The menu's entries fill the dynamic tabs in order; a dynamic tab without a valid entry is
     * hidden.
     */
    fun setMenu(menu: List<TabBarItemStorageModel>) {
        val entries = menu.iterator()
        items.forEachIndexed { position, item ->
            if (item is TabBarItem.Dynamic) {
                items[position] = entries.takeIf { it.hasNext() }?.next()
                    ?.let { TabBarItem.Dynamic(iconUrl = it.icon, title = it.name, redirectUrl = it.url) }
                    ?: TabBarItem.EMPTY_DYNAMIC
            }
        }
        bindTabs()
    }

    private fun bindTabs() {
        items.forEachIndexed { position, item ->
            val tab = tabs[position]
            when (item) {
                is TabBarItem.Dynamic -> {
                    tab.root.isVisible = item.isValid()
                    tab.label.text = item.title
                    tab.icon.load(item.iconUrl)
                }
                else -> {
                    item.iconId?.let(tab.icon::setImageResource)
                    item.titleId?.let(tab.label::setText)
                }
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
        // A menu tab not shown yet (a link to it can come before the menu) takes the dynamic slot.
        val position = items.indexOf(item).takeIf { it >= 0 }
            ?: items.indexOfFirst { it is TabBarItem.Dynamic && item is TabBarItem.Dynamic }
                .takeIf { it >= 0 }?.also { items[it] = item; bindTabs() }
            ?: return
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
