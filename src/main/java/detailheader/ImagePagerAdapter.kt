/*
 * Feeds a ViewPager one page per string in pages, and Coil loads each string as image data into an
 * inflated carousel item. instantiateItem tags each page root with its string so that
 * getItemPosition can find that page again after pages is replaced. destroyItem cancels the
 * pending load before detaching the view. The image loader comes from Koin when it is available;
 * otherwise a fresh loader is built for that page.
 */
@file:OptIn(KoinInternalApi::class)

package detailheader

import android.content.ComponentCallbacks
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import be.joefm.app.R
import app.ui.binding.CarouselItemBinding
import coil.ImageLoader
import coil.request.ImageRequest
import com.google.android.material.imageview.ShapeableImageView
import app.extensions.layoutInflater
import org.koin.android.ext.android.getKoinScope
import org.koin.core.context.GlobalContext
import coil.dispose
import org.koin.core.annotation.KoinInternalApi

internal class ImagePagerAdapter : PagerAdapter() {

    /**
     * Replacing the list does not redraw anything by itself; pages whose tag is gone report
     * POSITION_NONE and are dropped when the pager next refreshes its items.
     */
    var pages: List<String> = emptyList()

    override fun getCount() = pages.size

    override fun isViewFromObject(view: View, item: Any) = view == item

    override fun getItemPosition(item: Any): Int {
        // Items without a String tag get the default position; with pages [a, b], a view tagged b
        // reports 1 and a view tagged c reports POSITION_NONE.
        val tag = (item as View).tag as? String ?: return super.getItemPosition(item)
        val indexFound = pages.indexOf(tag)
        return if (indexFound == -1) {
            PagerAdapter.POSITION_NONE
        } else {
            indexFound
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        val view: View = item as View
        val imageView = CarouselItemBinding.bind(view).image
        // Cancels any in-flight request so a late result is not delivered into a view that is
        // being removed.
        imageView.dispose()
        container.removeView(view)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val layoutInflater = container.layoutInflater()
        val binding = CarouselItemBinding.inflate(layoutInflater, container, false)
        val imageView = binding.image
        val image = pages[position]

        val context = imageView.context
        // Prefer the Koin-provided loader; fall back to a new one when Koin isn't started
        val imageLoader = try {
            val appContext = context as? ComponentCallbacks
            if (appContext != null) {
                appContext.getKoinScope().getOrNull<ImageLoader>()
                    ?: GlobalContext.get().getOrNull<ImageLoader>()!!
            } else {
                GlobalContext.get().getOrNull<ImageLoader>()!!
            }
        } catch (e: IllegalStateException) {
            // Reached when GlobalContext has no started Koin application; a loader built here
            // serves only this one page.
            ImageLoader.Builder(context).build()
        }

        // Placeholder and error share one drawable, and crossfade is turned off only when the
        // target is a ShapeableImageView.
        imageLoader.enqueue(ImageRequest.Builder(context)
                .data(image)
                .target(imageView)
                .placeholder(R.drawable.generic_placeholder)
                .error(R.drawable.generic_placeholder)
                .crossfade(imageView !is ShapeableImageView)
                .build())

        val root = binding.root
        container.addView(root)
        // This tag is the key that getItemPosition looks up in pages.
        root.tag = pages[position]
        return root
    }
}
