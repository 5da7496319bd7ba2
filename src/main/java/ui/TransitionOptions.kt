/*
 * Immutable settings made through Builder; FragmentNavigator takes the four animations in each
 * transaction and reads addToBackStack in add, where false lets a push replace the current top
 * unless that top is the tab's root.
 */
package ui

import androidx.annotation.AnimRes

/**
 * How FragmentNavigator runs one transaction: the stack it starts from, the four animations and
 * whether the new screen can be popped again.
 */
class TransitionOptions private constructor(
    val currentFragment: Int,
    @AnimRes val enter: Int,
    @AnimRes val exit: Int,
    @AnimRes val popEnter: Int,
    @AnimRes val popExit: Int,
    val addToBackStack: Boolean,
) {

    class Builder {
        /**
         * -1 means no starting stack was set; 0 for an animation means no custom animation.
         */
        private var currentFragment = -1
        private var enter = 0
        private var exit = 0
        private var popEnter = 0
        private var popExit = 0
        /**
         * Left false, a push replaces the current top instead of stacking on it.
         */
        private var addToBackStack = false

        fun setCurrentFragment(stackIndex: Int) = apply { currentFragment = stackIndex }

        fun setAnimations(@AnimRes enter: Int, @AnimRes exit: Int, @AnimRes popEnter: Int, @AnimRes popExit: Int) = apply {
            this.enter = enter
            this.exit = exit
            this.popEnter = popEnter
            this.popExit = popExit
        }

        fun setAddToBackStack(addToBackStack: Boolean) = apply { this.addToBackStack = addToBackStack }

        fun build() = TransitionOptions(currentFragment, enter, exit, popEnter, popExit, addToBackStack)
    }

    companion object {
        fun builder() = Builder()
    }
}
