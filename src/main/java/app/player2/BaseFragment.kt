package app.player2

import androidx.fragment.app.Fragment

/**
 * The layout id goes to Fragment, which inflates it. An id of 0 gives no view.
 */
open class BaseFragment(contentLayoutId: Int) : Fragment(contentLayoutId)
