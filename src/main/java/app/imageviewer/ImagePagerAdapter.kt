/*
 * A ViewPager adapter that shows one zoomable image per URL in items and forwards any photo tap to
 * itemTapped. Each page view is itself the pager item and is tagged with its URL, which lets
 * getItemPosition map existing pages onto a replaced list. bindImage switches the loader and error
 * views around a Coil request. It then installs a retry that reruns bindImage with the same
 * binding and URL.
 */
package app.imageviewer

import android.content.ComponentCallbacks
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.extensions.isNetworkConnected
import app.extensions.layoutInflater
import app.ui.binding.ImageDetailItemBinding
import com.google.android.material.imageview.ShapeableImageView
import androidx.viewpager.widget.PagerAdapter
import coil.ImageLoader
import coil.dispose
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import coil.size.Scale
import com.github.chrisbanes.photoview.OnPhotoTapListener
import org.koin.android.ext.android.getKoin
import org.koin.core.context.GlobalContext

class ImagePagerAdapter(var itemTapped: () -> Unit) : PagerAdapter() {

    /**
     * Assigning a new list does not notify the pager by itself.
     */
    var items: List<String> = emptyList()

    override fun getCount(): Int = items.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val binding = ImageDetailItemBinding.inflate(container.layoutInflater(), container, false)
        val view = binding.root
        bindImage(binding, items[position])
        binding.imageDetailImage.apply {
            setOnPhotoTapListener(object : OnPhotoTapListener {
                override fun onPhotoTap(view: ImageView?, x: Float, y: Float) = itemTapped()
            })
        }
        container.addView(view)
        // The URL is kept as the view's tag so that getItemPosition can find the page's new position after
        // items is replaced.
        view.tag = items[position]
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        val view = item as View
        // Disposing cancels any pending Coil request for this image view, so a removed page does
        // not receive a late result.
        ImageDetailItemBinding.bind(view).imageDetailImage.apply {
            dispose()
        }
        container.removeView(view)
    }

    /**
     * instantiateItem returns the page view itself as the item, so the view and the item are the same object.
     */
    override fun isViewFromObject(view: View, item: Any): Boolean = view == item

    override fun getItemPosition(item: Any): Int {
        // Views without a String tag fall back to the default position result. Example: if items
        // goes from ["a","b","c"] to ["c","a"], the page tagged "a" moves to 1 and "b" is dropped.
        // indexOf takes the first match, so duplicate URLs all map to the first index.
        val str = (item as View).tag as? String ?: return super.getItemPosition(item)
        val index = items.indexOf(str)
        // POSITION_NONE tells the pager that the item is no longer present
        return if (index == -1) POSITION_NONE else index
    }

    fun bindImage(binding: ImageDetailItemBinding, url: String?) {
        val progressBar = binding.imageDetailLoader
        // Every call first shows the loader and hides the error, so a retry resets the page before
        // trying again.
        progressBar.setVisibility(View.VISIBLE)
        val errorContainer = binding.imageDetailError
        errorContainer.setVisibility(View.GONE)

        // When offline, no request is made and the error view is shown in its offline form
        // (showNoInternetError() rather than showDefaultError()).
        if (binding.root.context.isNetworkConnected()) {
            var success = false
            if (url != null) {
                binding.imageDetailImage.apply {
                    // The loader comes from the Koin instance reached through the view's context
                    // when that context is a ComponentCallbacks, else from the global Koin. If
                    // either lookup throws IllegalStateException, a default loader is built.
                    val loader = try {
                        (context as? ComponentCallbacks)?.getKoin()?.get<ImageLoader>()
                            ?: GlobalContext.get().get<ImageLoader>()
                    } catch (e: IllegalStateException) {
                        ImageLoader.Builder(context).build()
                    }

                    val request = ImageRequest.Builder(context)
                        .data(url)
                        .target(this)
                    // Scale.FIT keeps the whole image inside the view.
                    request.scale(Scale.FIT)
                    request.listener(object : ImageRequest.Listener {
                        override fun onStart(imageRequest: ImageRequest) {}
                        // Request failures are reported here, not through the success flag below.
                        override fun onError(imageRequest: ImageRequest, errorResult: ErrorResult) {
                            progressBar.setVisibility(View.GONE)
                            errorContainer.showDefaultError()
                            errorContainer.setVisibility(View.VISIBLE)
                        }

                        override fun onSuccess(imageRequest: ImageRequest, result: SuccessResult) {
                            progressBar.setVisibility(View.GONE)
                        }

                        override fun onCancel(imageRequest: ImageRequest) {}
                    })

                    // Hardware bitmaps are turned off only for ShapeableImageView targets.
                    val info = loader.enqueue(request.allowHardware((this as ImageView) !is ShapeableImageView).build())

                    // enqueue returns a non-null Kotlin type, so success becomes true whenever a
                    // request was enqueued.
                    success = info != null
                }
            }

            // Reached with success false only when url is null.
            if (!success) {
                progressBar.setVisibility(View.GONE)
                errorContainer.showDefaultError()
                errorContainer.setVisibility(View.VISIBLE)
            }
        } else {
            progressBar.setVisibility(View.GONE)
            errorContainer.showNoInternetError()
            errorContainer.setVisibility(View.VISIBLE)
        }

        // The retry is installed on every path, covering both offline and failed loads.
        errorContainer.onRetry = { bindImage(binding, url) }
    }
}
