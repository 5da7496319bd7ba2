package app.filter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** acts as an empty RecyclerView.ViewHolder */
internal class PlaceholderViewHolder(view: View) : RecyclerView.ViewHolder(view)
