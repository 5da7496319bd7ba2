package app.epoxy

import android.view.ViewParent
import be.joefm.app.R
import java.util.Objects

/**
 * The concrete [ImageTitleModel] that Epoxy's processor would generate: the layout, the holder,
 * setters for the attributes, and equality over them.
 */
class PodcastHeaderModel : ImageTitleModel() {
    fun key(key: CharSequence) = apply { id(key) }
    fun artworkUrl(url: String?) = apply { imageUrl = url }
    fun title(title: String) = apply { this.title = title }
    fun description(description: String) = apply { this.description = description }

    override fun getDefaultLayout() = R.layout.item_podcast_header

    override fun createNewHolder(parent: ViewParent) = ImageTitleHolder()

    override fun equals(other: Any?) = other is PodcastHeaderModel && super.equals(other) &&
        title == other.title && description == other.description && imageUrl == other.imageUrl

    override fun hashCode() = Objects.hash(super.hashCode(), title, description, imageUrl)
}
