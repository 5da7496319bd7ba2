package nl.teltetro.ui.base

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.core.view.isVisible
import app.ui.binding.InstagramWebViewBinding

/**
 * Shows a social post in a web view, with grey placeholders until the page has loaded.
 */
class InstagramWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = InstagramWebViewBinding.inflateInto(LayoutInflater.from(context), this)

    private var aspectRatio = 0f

    init {
        binding.innerWebView.settings.javaScriptEnabled = true
        binding.innerWebView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                setPlaceholdersVisible(false)
            }
        }
    }

    fun loadPostUrl(url: String) {
        setPlaceholdersVisible(true)
        binding.innerWebView.loadUrl(url)
    }

    /**
     * The ratio is height divided by width; 0 or less lets the web view take its own height.
     */
    fun setAspectRatio(ratio: Float) {
        aspectRatio = ratio
        requestLayout()
    }

    private fun setPlaceholdersVisible(visible: Boolean) {
        binding.instagramHeaderPlaceholder.isVisible = visible
        binding.instagramContentPlaceholder.isVisible = visible
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (aspectRatio <= 0f) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        val width = MeasureSpec.getSize(widthMeasureSpec)
        super.onMeasure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec((width * aspectRatio).toInt(), MeasureSpec.EXACTLY)
        )
    }
}
