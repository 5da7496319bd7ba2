/*
 * A RecyclerView that passes child focus requests to the superclass only for hybrid views and text
 * fields, and drops all others.
 */
package nl.teltetro.ui.timeline

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import nl.teltetro.ui.base.hybridview.HybridView

class QRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RecyclerView(context, attrs, defStyleAttr) {

    override fun requestChildFocus(child: View, focused: View) {
        // Skipping super means the list does not react when any other view gains focus.
        if (focused is HybridView || focused is EditText) {
            //Only hybrid views and text fields may take focus
            super.requestChildFocus(child, focused)
        }
    }
}
