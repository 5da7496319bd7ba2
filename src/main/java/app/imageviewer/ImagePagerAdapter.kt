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
import gy.b_2

class ImagePagerAdapter(var itemTapped: () -> Unit) : PagerAdapter() {

    var items: List<String> = emptyList()

    override fun d(): Int = items.size

    override fun g(container: ViewGroup, position: Int): Any {
        val binding = ImageDetailItemBinding.inflate(layoutInflater(container), container, false)
        val view = binding.root
        bindImage(binding, items[position])
        binding.imageDetailImage.apply {
            setOnPhotoTapListener(object : tb.f_2 {
                override fun a(view: ImageView?, x: Float, y: Float) = itemTapped()
            })
        }
        container.addView(view)
        // The URL is kept as the view's tag so that e() can find the page's new position after
        // items is replaced.
        view.tag = items[position]
        return view
    }

    override fun a(container: ViewGroup, position: Int, item: Any) {
        val view = item as View
        ImageDetailItemBinding.bind(view).imageDetailImage.apply {
            w9.q_2.a(this)
        }
        container.removeView(view)
    }

    /**
     * g() returns the page view itself as the item, so the view and the item are the same object.
     */
    override fun h(view: View, item: Any): Boolean = view == item

    override fun e(item: Any): Int {
        // Views with no String tag fall back to the base class's answer.
        val str = (item as View).tag as? String ?: return super.e(item)
        val index = items.indexOf(str)
        // -2 tells the pager that the item is no longer present
        return if (index == -1) -2 else index
    }

    /**
     * A null url skips loading, so success stays false and the error view is shown.
     */
    fun bindImage(binding: ImageDetailItemBinding, url: String?) {
        val progressBar = binding.imageDetailLoader
        progressBar.setVisibility(View.VISIBLE)
        val errorContainer = binding.imageDetailError
        errorContainer.setVisibility(View.GONE)

        // When offline, no request is made and the error view is shown in its offline form (g()
        // rather than f()).
        if (binding.root.context.isNetworkConnected) {
            var success = false
            if (url != null) {
                binding.imageDetailImage.apply {
                    // The loader is resolved from the context when it is ComponentCallbacks,
                    // otherwise from the global container. If the lookup throws
                    // IllegalStateException, a new loader is built for this context.
                    val loader = try {
                        (context as? ComponentCallbacks)?.let { vx.a_2.a(it).e<g9.f_2>(g9.f_2::class, null, null) }
                            ?: b_2.a.get().g().d().e<g9.f_2>(g9.f_2::class, null, null)
                    } catch (e: IllegalStateException) {
                        g9.f_2.a_2(context).b()
                    }

                    val request = r9.h_2.a_2(context)
                        .e(url)
                        .v(this)
                    request.r(s9.h_2.FIT)
                    request.j(object : r9.h_2.b_2 {
                        override fun a(imageRequest: r9.h_2) {}
                        override fun b(imageRequest: r9.h_2, errorResult: r9.f_2) {
                            progressBar.setVisibility(View.GONE)
                            errorContainer.f()
                            errorContainer.setVisibility(View.VISIBLE)
                        }

                        override fun c(imageRequest: r9.h_2, result: r9.r_2) {
                            progressBar.setVisibility(View.GONE)
                        }

                        override fun d(imageRequest: r9.h_2) {}
                    })

                    val info = loader.a(request.a((this as ImageView) !is ShapeableImageView).b())

                    // A null result from the loader counts as failure and gets the same error view
                    // as the request's error callback.
                    success = info != null
                }
            }

            if (!success) {
                progressBar.setVisibility(View.GONE)
                errorContainer.f()
                errorContainer.setVisibility(View.VISIBLE)
            }
        } else {
            progressBar.setVisibility(View.GONE)
            errorContainer.g()
            errorContainer.setVisibility(View.VISIBLE)
        }

        // Retry rebinds with the same URL, which first resets the progress and error views.
        errorContainer.setOnRetry { bindImage(binding, url) }
    }
}
