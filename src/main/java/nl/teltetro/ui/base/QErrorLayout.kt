/*
 * Shows an error panel with a title, a message and a retry button, inflated from error_layout and
 * styled from XML attributes at construction. Callers either set texts and colors directly or pass
 * a throwable to setException, which picks between the default and the no-internet text sets. A
 * tap on retry plays a short dim-and-restore animation and calls onRetry, optionally only while
 * the device reports a network connection. Each time the view itself becomes visible, the shown
 * message is sent to the analytics tracker.
 */
package nl.teltetro.ui.base

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import be.joefm.app.R
import analytics.AnalyticsTracker
import be.joefm.app.R.id as Ids
import be.joefm.app.R.styleable as StyleableAttrs
import nl.teltetro.data.exception.NoNetworkException
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import app.extensions.isNetworkConnected

class QErrorLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), KoinComponent {

    /**
     * Koin resolves this on first use, so a tracker must be registered before the view first
     * becomes visible.
     */
    private val analyticsTracker: AnalyticsTracker by inject()
    /**
     * Starts from the visibility at construction, so only real transitions into VISIBLE are
     * logged, not repeated VISIBLE notifications.
     */
    private var previousVisibility = visibility

    var onRetry: (() -> Unit)? = null
    /**
     * When true, retry taps while offline still animate but skip onRetry.
     */
    var retryRequiresInternet = false

    init {
        LayoutInflater.from(context).inflate(R.layout.error_layout, this, true)

        // Indices are positions in the QErrorLayout styleable array. The theme is read first, so
        // any explicit color attribute read afterwards overrides its colors. A color of -1 or a
        // blank string leaves that part as it is.
        context.theme.obtainStyledAttributes(attrs, StyleableAttrs.QErrorLayout, defStyleAttr, 0).apply {
            // DARK is the default and is skipped, leaving the layout's own colors, so only another
            // value reaches setTheme.
            getInt(2, Theme.DARK.getValue()).also {
                if (it != Theme.DARK.getValue()) {
                    setTheme(it)
                }
            }
            getColor(6, -1).also {
                if (it != -1) {
                    setTitleColor(it)
                }
            }
            getColor(1, -1).also {
                if (it != -1) {
                    setErrorTextColor(it)
                }
            }
            getColor(5, -1).also {
                if (it != -1) {
                    setRetryTextColor(it)
                }
            }
            getString(7)?.takeIf {
                !it.isBlank()
            }?.let(::setTitle)
            getString(0)?.takeIf {
                !it.isBlank()
            }?.let(::setErrorText)
            getString(4)?.takeIf {
                !it.isBlank()
            }?.let(::setRetryText)
            retryRequiresInternet = getBoolean(3, false)
            // Returns the TypedArray to the pool, so it must not be read after this.
            recycle()
        }

        findViewById<Button>(Ids.retryButton).setOnClickListener {
            onRetryClicked(context)
        }
    }

    fun setErrorText(errorText: String) {
        findViewById<TextView>(Ids.errorMessage).text = errorText
    }

    fun setErrorTextColor(@ColorInt color: Int) {
        findViewById<TextView>(Ids.errorMessage).setTextColor(color)
    }

    /**
     * Matches by equality against NoNetworkException; any other throwable, and null, get the
     * default texts.
     */
    fun setException(error: Throwable?) {
        if (error == NoNetworkException) {
            showNoInternetError()
        } else {
            showDefaultError()
        }
    }

    fun setRetryText(retryText: String) {
        findViewById<Button>(Ids.retryButton).text = retryText
    }

    fun setRetryTextColor(@ColorInt color: Int) {
        findViewById<Button>(Ids.retryButton).setTextColor(color)
    }

    fun setRetryVisibleOrGone(visibility: Boolean) {
        findViewById<Button>(Ids.retryButton).visibility = if (visibility) View.VISIBLE else View.GONE
    }

    fun setTitle(title: String) {
        findViewById<TextView>(Ids.errorTitle).text = title
    }

    fun setTitleColor(@ColorInt color: Int) {
        findViewById<TextView>(Ids.errorTitle).setTextColor(color)
    }

    fun setErrorText(@StringRes errorTextResource: Int) {
        findViewById<TextView>(Ids.errorMessage).setText(errorTextResource)
    }

    fun setRetryText(@StringRes resource: Int) {
        findViewById<Button>(Ids.retryButton).setText(resource)
    }

    fun setTitle(@StringRes titleResource: Int) {
        findViewById<TextView>(Ids.errorTitle).setText(titleResource)
    }

    fun showDefaultError() {
        setTitle(R.string.default_error_title)
        setErrorText(R.string.default_error_message)
        setRetryText(R.string.default_error_retry_text)
    }

    fun showNoInternetError() {
        setTitle(R.string.default_no_internet_error_title)
        setErrorText(R.string.default_no_internet_error_message)
        setRetryText(R.string.default_no_internet_error_retry_text)
    }

    override fun onVisibilityChanged(changedView: View, newVisibility: Int) {
        super.onVisibilityChanged(changedView, newVisibility)
        // The callback also fires when an ancestor changes visibility. Those calls return before
        // previousVisibility is updated.
        if (this != changedView) {
            return
        }
        // Track the shown error message each time the layout becomes visible, unless it is just "ok"
        if (previousVisibility != newVisibility && newVisibility == View.VISIBLE) {
            // A null text is tracked as null.
            val message = findViewById<TextView>(Ids.errorMessage).text?.toString()
            // The comparison is case-insensitive, so "OK" is skipped too. A null message fails the
            // comparison and is logged.
            if (message?.lowercase() != "ok") {
                analyticsTracker.logError(message)
            }
        }
        previousVisibility = newVisibility
    }

    /**
     * Takes the raw attribute int, and values other than LIGHT or DARK return without touching any
     * color.
     */
    private fun setTheme(theme: Int) {
        val textColor = when (theme) {
            Theme.LIGHT.getValue() -> ContextCompat.getColor(context, R.color.qWhite)
            Theme.DARK.getValue() -> ContextCompat.getColor(context, R.color.qGrey)
            else -> return
        }
        setTitleColor(textColor)
        setErrorTextColor(textColor)
        setRetryTextColor(textColor)
    }

    private fun onRetryClicked(context: Context) {
        // Dims the button to 0.8 alpha over 150 ms, then the end action fades it back to full over
        // another 150 ms. onRetry is called right away, not after the animation.
        findViewById<Button>(Ids.retryButton).animate().alpha(0.8f).setDuration(150L).withEndAction {
            fadeRetryButtonIn()
        }
        // With retryRequiresInternet false the callback always runs; otherwise it runs only while
        // isNetworkConnected reports true.
        if (!retryRequiresInternet || context.isNetworkConnected()) {
            onRetry?.invoke()
        }
    }

    private fun fadeRetryButtonIn() {
        findViewById<Button>(Ids.retryButton).animate().setDuration(150L).alpha(1f)
    }

    enum class Theme(private val value: Int) {
        LIGHT(0),
        DARK(1);

        fun getValue() = value
    }
}
