/*
 * Supplies the fragment's host activity each time it is invoked, and requireActivity throws while
 * the fragment is not attached.
 */
package nl.teltetro.ui.base.web

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

class ActivityProvider(private val fragment: Fragment) : Function0<FragmentActivity> {

    override fun invoke(): FragmentActivity = fragment.requireActivity()
}
