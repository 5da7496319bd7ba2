/*
 * Binds a gallery card for an ImagesItem: four thumbnails, a photo count, a title and a caption.
 * An empty or null image list paints each of the four views with a plain colour resource.
 * Otherwise each slot gets its own Coil request for an image's srcAlt, picked by index modulo the
 * list size, so short lists repeat images. The count and text are set in both cases, after any
 * image requests have been queued.
 */
package app.timeline

import android.content.ComponentCallbacks
import android.widget.ImageView
import android.widget.TextView
import app.ui.binding.TimelineGalleryItemBinding
import be.joefm.app.R
import coil.ImageLoader
import coil.request.ImageRequest
import nl.teltetro.data.timeline.ImagesItem
import org.koin.android.ext.android.get
import org.koin.core.context.GlobalContext

class ImagesViewHolder(binding: TimelineGalleryItemBinding) : TimelineViewHolder<ImagesItem>(binding.root) {

    val firstImage: ImageView = binding.firstImage
    val secondImage: ImageView = binding.secondImage
    val thirdImage: ImageView = binding.thirdImage
    val fourthImage: ImageView = binding.fourthImage
    val galleryCountText: TextView = binding.galleryImagesCount
    val titleText = binding.timelineTitle
    val captionText = binding.timelineCaption


    override fun bind(item: ImagesItem) {
        // A null content list is treated like an empty one, so the branch below never indexes into
        // a missing list.
        val images = item.images.content ?: emptyList()
        if (images.isEmpty()) {
            // With no images, no request is enqueued; each view gets the qGreyLightest colour
            // resource directly as its image.
            firstImage.setImageResource(R.color.qGreyLightest)
            secondImage.setImageResource(R.color.qGreyLightest)
            thirdImage.setImageResource(R.color.qGreyLightest)
            fourthImage.setImageResource(R.color.qGreyLightest)
        } else {
            // Set first image
            val firstImageUrl = images[0].srcAlt
            val context = firstImage.context
            // The context is used as a Koin ComponentCallbacks when it is one; otherwise the
            // global container is queried. An IllegalStateException gives a default loader.
            val imageLoader = try {
                (context as? ComponentCallbacks)?.get<ImageLoader>() ?: GlobalContext.get().get<ImageLoader>()
            } catch (e: IllegalStateException) {
                // Fallback: create a simple ImageLoader if Koin is not available
                ImageLoader.Builder(context).build()
            }
            val request = ImageRequest.Builder(context)
                .data(firstImageUrl)
                .target(firstImage)
                .apply {
                    placeholder(R.drawable.generic_placeholder)
                    error(R.drawable.generic_placeholder)
                }
                .crossfade(firstImage !is com.google.android.material.imageview.ShapeableImageView)
                .build()
            imageLoader.enqueue(request)

            // Set second image
            val secondImageUrl = images[1 % images.size].srcAlt
            // The index above wraps with modulo. With one image, 1 % 1 = 0, so slot two repeats
            // the first image; with two or more, it is index 1.
            val imageLoader2 = try {
                (secondImage.context as? ComponentCallbacks)?.get<ImageLoader>() ?: GlobalContext.get().get<ImageLoader>()
            } catch (e: IllegalStateException) {
                // Fallback: create a simple ImageLoader if Koin is not available
                ImageLoader.Builder(secondImage.context).build()
            }
            val request2 = ImageRequest.Builder(secondImage.context)
                .data(secondImageUrl)
                .target(secondImage)
                .apply {
                    placeholder(R.drawable.generic_placeholder)
                    error(R.drawable.generic_placeholder)
                }
                .crossfade(secondImage !is com.google.android.material.imageview.ShapeableImageView)
                .build()
            imageLoader2.enqueue(request2)

            // Set third image
            val thirdImageUrl = images[2 % images.size].srcAlt
            // Slot three uses index 2 % size: one or two images give 0, which repeats the first
            // image, while three or more give 2.
            val imageLoader3 = try {
                (thirdImage.context as? ComponentCallbacks)?.get<ImageLoader>() ?: GlobalContext.get().get<ImageLoader>()
            } catch (e: IllegalStateException) {
                // Fallback: create a simple ImageLoader if Koin is not available
                ImageLoader.Builder(thirdImage.context).build()
            }
            val request3 = ImageRequest.Builder(thirdImage.context)
                .data(thirdImageUrl)
                .target(thirdImage)
                .apply {
                    placeholder(R.drawable.generic_placeholder)
                    error(R.drawable.generic_placeholder)
                }
                .crossfade(thirdImage !is com.google.android.material.imageview.ShapeableImageView)
                .build()
            imageLoader3.enqueue(request3)

            // Set fourth image
            val fourthImageUrl = images[3 % images.size].srcAlt
            // Slot four uses index 3 % size: one image gives 0, two give 1, three give 0, and four
            // or more give 3. So with five images, the fifth is never shown.
            val imageLoader4 = try {
                (fourthImage.context as? ComponentCallbacks)?.get<ImageLoader>() ?: GlobalContext.get().get<ImageLoader>()
            } catch (e: IllegalStateException) {
                // Fallback: create a simple ImageLoader if Koin is not available
                ImageLoader.Builder(fourthImage.context).build()
            }
            val request4 = ImageRequest.Builder(fourthImage.context)
                .data(fourthImageUrl)
                .target(fourthImage)
                .apply {
                    placeholder(R.drawable.generic_placeholder)
                    error(R.drawable.generic_placeholder)
                }
                .crossfade(fourthImage !is com.google.android.material.imageview.ShapeableImageView)
                .build()
            imageLoader4.enqueue(request4)
        }


        // The count reads the full list size, not the four slots, so a gallery of nine images
        // reports 9 though only four are drawn; a null list counts as 0.
        val numberOfFotos = item.images.content?.size ?: 0

        // The count is both the plural selector and the format argument, so the quantity string
        // can pick its grammatical form and also print the number.
        galleryCountText.text = itemView.resources.getQuantityString(
            R.plurals.nr_fotos,
            numberOfFotos,
            numberOfFotos
        )
        // Set text content
        titleText.text = item.title.trim()
        captionText.text = formatPublishedText(item.publishedAt, item.comments.count)
    }
}
