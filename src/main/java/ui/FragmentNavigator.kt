/*
 * Keeps one list of fragment tags per tab inside one container and makes every navigation change
 * in a single fragment transaction that is committed at once. The host gives the tab count and
 * builds a tab's root fragment, which showTop creates only when a tab has no top fragment the
 * manager can find. Switching tabs detaches the old top instead of removing it, so each tab's
 * fragments survive in the manager. Pushes detach or remove the current top, pops remove it and
 * reattach the one below, and the listener hears the new current fragment after each change.
 * setHost must come before reset, and restore before reset; dialogs bypass the tab stacks.
 */
package ui

import android.os.Bundle
import androidx.annotation.IdRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * One stack of screens per tab in one container. The host gives the number of tabs and each tab's
 * root screen; screens of the other tabs stay detached, so each tab keeps its stack. Dialogs are
 * shown over all tabs.
 */
class FragmentNavigator(
    supportFragmentManager: FragmentManager,
    @IdRes private val container: Int,
) {

    /**
     * createFragment is called only when a tab's stack has no fragment the manager can find by
     * tag.
     */
    interface Host {
        fun getTabCount(): Int
        fun createFragment(index: Int): Fragment
    }

    /**
     * onTransactionStarted follows every committed transaction and every shown dialog;
     * onFragmentChanged follows only reset and navigateTo.
     */
    interface Listener {
        fun onTransactionStarted(target: Fragment?, transactionType: TransactionType)
        fun onFragmentChanged(fragment: Fragment?, position: Int)
    }

    /**
     * PUSH comes from add and show, POP from both pops, and REPLACE from reset and tab switches.
     */
    enum class TransactionType { PUSH, POP, REPLACE }

    val fragmentManager: FragmentManager = supportFragmentManager

    private var host: Host? = null
    private var listener: Listener? = null

    // Fragment tags, root first, per tab
    private val stacks = mutableListOf<ArrayList<String>>()
    /**
     * Numbers new tags and is saved with the stacks, so tags made after a restore don't clash with
     * tags the manager already holds; after three adds the tags run fragment_navigator_0 to _2 and
     * the next one is _3.
     */
    private var tagCount = 0

    var currentStackIndex: Int = 0
        private set

    private val currentStack: ArrayList<String>
        get() = stacks[currentStackIndex]

    /**
     * True before reset has made any stack and while the current tab holds only its root or
     * nothing; both pops return early then.
     */
    val isRoot: Boolean
        get() = stacks.isEmpty() || currentStack.size <= 1

    /**
     * The screens of the current tab, root first; null before the first tab is shown.
     */
    val backStack: List<Fragment>?
        get() = stacks.getOrNull(currentStackIndex)?.mapNotNull(fragmentManager::findFragmentByTag)

    fun setHost(host: Host) {
        this.host = host
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    /**
     * Null before any stack exists, when the current stack is empty, or when the manager no longer
     * holds the top tag.
     */
    fun getCurrent(): Fragment? = stacks.getOrNull(currentStackIndex)?.lastOrNull()?.let(fragmentManager::findFragmentByTag)

    /**
     * Each stack goes under its own key ending in the tab index, such as
     * fragment_navigator_stack_0 and fragment_navigator_stack_1.
     */
    fun save(outState: Bundle) {
        outState.putInt(KEY_INDEX, currentStackIndex)
        outState.putInt(KEY_TAGS, tagCount)
        stacks.forEachIndexed { index, stack -> outState.putStringArrayList(KEY_STACK + index, stack) }
    }

    /**
     * The fragments themselves come back through the fragment manager; only their order is read.
     */
    fun restore(savedInstanceState: Bundle?) {
        savedInstanceState ?: return
        stacks.clear()
        var index = 0
        // Reads stacks 0, 1, 2 and so on until the first missing key.
        while (true) {
            stacks += savedInstanceState.getStringArrayList(KEY_STACK + index++) ?: break
        }
        currentStackIndex = savedInstanceState.getInt(KEY_INDEX)
        tagCount = savedInstanceState.getInt(KEY_TAGS)
    }

    /**
     * Makes one stack per tab and shows the current tab, creating its root if it has none.
     */
    fun reset() {
        val count = requireNotNull(host) { "No host set" }.getTabCount()
        while (stacks.size < count) stacks += ArrayList<String>()
        // A restored index is pulled back into range; the tab count must be at least one, because
        // with zero coerceIn gets the empty range 0..-1 and throws.
        currentStackIndex = currentStackIndex.coerceIn(0, count - 1)
        transaction(null, TransactionType.REPLACE) { showTop(currentStackIndex) }
        listener?.onFragmentChanged(getCurrent(), currentStackIndex)
    }

    fun navigateTo(position: Int, options: TransitionOptions) {
        // Selecting the shown tab does nothing, unless its top is gone; then the transaction runs
        // and recreates the root.
        if (position == currentStackIndex && getCurrent() != null) return
        transaction(options, TransactionType.REPLACE) {
            // Detaching keeps the old tab's fragment and its stack for when that tab is chosen
            // again.
            getCurrent()?.let { detach(it) }
            // Set inside the block so showTop and the listener's getCurrent both see the new tab.
            currentStackIndex = position
            showTop(position)
        }
        listener?.onFragmentChanged(getCurrent(), position)
    }

    fun add(fragment: Fragment, options: TransitionOptions) {
        val stack = currentStack
        // Without addToBackStack the new screen takes the place of the top one, unless that is the
        // tab's root.
        val replaceTop = !options.addToBackStack && stack.size > 1
        // With stack [root, A], adding B without addToBackStack removes A and leaves [root, B];
        // with only [root], the root is detached and the stack becomes [root, B].
        transaction(options, TransactionType.PUSH) {
            // A replaced top is removed for good; otherwise it is only detached so a later pop can
            // reattach it.
            getCurrent()?.let { if (replaceTop) remove(it) else detach(it) }
            if (replaceTop) stack.removeAt(stack.lastIndex)
            val tag = "fragment_navigator_${tagCount++}"
            add(container, fragment, tag)
            stack += tag
        }
    }

    /**
     * Pops the current screen; the root of a tab stays.
     */
    fun popTo(options: TransitionOptions) {
        if (isRoot) return
        // With pop set, only popEnter and popExit are applied, as this transaction's enter and
        // exit.
        transaction(options, TransactionType.POP, pop = true) {
            getCurrent()?.let { remove(it) }
            currentStack.removeAt(currentStack.lastIndex)
            // Reattaches the screen below, or recreates the root if the manager no longer has it.
            showTop(currentStackIndex)
        }
    }

    fun popToRoot() {
        if (isRoot) return
        transaction(null, TransactionType.POP) {
            // Drops every tag above the root, also tags whose fragment is already gone, in one
            // transaction without animations.
            while (currentStack.size > 1) {
                fragmentManager.findFragmentByTag(currentStack.removeAt(currentStack.lastIndex))?.let { remove(it) }
            }
            showTop(currentStackIndex)
        }
    }

    /**
     * Each step is its own transaction with all animations 0; once the root is reached, further
     * steps return early.
     */
    fun popBack(count: Int) {
        repeat(count) { popTo(TransitionOptions.builder().build()) }
    }

    fun show(dialogFragment: DialogFragment) {
        // Dialogs share one fixed tag and never enter a tab stack; executePendingTransactions
        // makes the dialog present before the listener hears of it.
        dialogFragment.show(fragmentManager, "fragment_navigator_dialog")
        fragmentManager.executePendingTransactions()
        listener?.onTransactionStarted(dialogFragment, TransactionType.PUSH)
    }

    /**
     * The transactions here never call addToBackStack, so this pops only entries that other code
     * put on the manager's back stack.
     */
    fun clearBackStack() {
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    fun dismissAll() {
        // Allowing state loss lets this run even after the state has been saved.
        fragmentManager.fragments.filterIsInstance<DialogFragment>().forEach { it.dismissAllowingStateLoss() }
        clearBackStack()
    }

    /**
     * If the top tag is stale, the whole stack is cleared and a new root from the host is added
     * under a fresh tag.
     */
    private fun androidx.fragment.app.FragmentTransaction.showTop(index: Int) {
        val stack = stacks[index]
        val top = stack.lastOrNull()?.let(fragmentManager::findFragmentByTag)
        if (top != null) {
            attach(top)
        } else {
            stack.clear()
            val tag = "fragment_navigator_${tagCount++}"
            add(container, requireNotNull(host) { "No host set" }.createFragment(index), tag)
            stack += tag
        }
    }

    private fun transaction(
        options: TransitionOptions?,
        type: TransactionType,
        pop: Boolean = false,
        block: androidx.fragment.app.FragmentTransaction.() -> Unit
    ) {
        val transaction = fragmentManager.beginTransaction()
        options?.let {
            // A pop is itself a forward transaction, so the pop animations become its enter and
            // exit.
            if (pop) transaction.setCustomAnimations(it.popEnter, it.popExit)
            else transaction.setCustomAnimations(it.enter, it.exit, it.popEnter, it.popExit)
        }
        transaction.block()
        // commitNow finishes before returning, so getCurrent below already sees the new top; it
        // can't be combined with addToBackStack.
        transaction.setReorderingAllowed(true).commitNow()
        listener?.onTransactionStarted(getCurrent(), type)
    }

    private companion object {
        const val KEY_INDEX = "fragment_navigator_index"
        const val KEY_TAGS = "fragment_navigator_tags"
        /**
         * The tab index is appended to this prefix.
         */
        const val KEY_STACK = "fragment_navigator_stack_"
    }
}
