/*
 * Shows a title, a description and an optional image as an Epoxy row. ImageTitleHolder finds the
 * three views once, and bind copies the attributes into them, loading the image with Coil.
 */
package app.epoxy

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import be.joefm.app.R
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelWithHolder
import coil.load

abstract class ImageTitleModel : EpoxyModelWithHolder<ImageTitleModel.ImageTitleHolder>() {

    /**
     * title and description must be set before bind, while imageUrl may stay null.
     */
    @EpoxyAttribute
    lateinit var title: String
    @EpoxyAttribute
    lateinit var description: String
    @EpoxyAttribute
    var imageUrl: String? = null

    override fun bind(holder: ImageTitleHolder) {
        super.bind(holder)

        holder.titleView.text = title
        holder.descriptionView.text = description

        // The placeholder drawable fills the image view until Coil finishes loading imageUrl.
        holder.imageView.load(imageUrl) {
            placeholder(R.drawable.avatar_studio_placeholder)
        }
    }

    class ImageTitleHolder : EpoxyHolder() {
        lateinit var imageView: ImageView
        lateinit var titleView: TextView
        lateinit var descriptionView: TextView

        override fun bindView(itemView: View) {
            imageView = itemView.findViewById(R.id.image)
            titleView = itemView.findViewById(R.id.title)
            descriptionView = itemView.findViewById(R.id.description)
        }
    }
}
