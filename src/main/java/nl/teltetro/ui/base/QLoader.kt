/*
 * Plays a looping Lottie loader and acts as the indicator of a pull-to-refresh layout through
 * IRefreshStatus. While the user pulls, the animation frame follows the pull progress. Once
 * refreshing starts the animation loops, and reset stops it. Measurement falls back to a fixed 64
 * dp size in each dimension the parent does not fix exactly.
 */
package nl.teltetro.ui.base

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView
import kotlin.math.min
import be.joefm.app.R.styleable as StyleableAttrs
import app.ui.util.Dimensions

class QLoader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LottieAnimationView(context,
    attrs,
    defStyle), com.dinuscxj.refresh.IRefreshStatus {

    enum class AnimationVariant(val fileName: String) {
        GREY_ON_WHITE("qloader_grey_on_white.json"),
        RED_ON_BLACK("qloader_red_on_black.json"),
        RED_ON_GREY("qloader_red_on_grey.json"),
        WHITE_ON_RED("qloader_white_on_red.json")
    }

    private var refreshing: Boolean = false

    init {
        setAnimation(AnimationVariant.RED_ON_GREY.fileName)

        context.theme.obtainStyledAttributes(attrs, StyleableAttrs.QLoader, defStyle, 0).apply {
            // The attribute holds an AnimationVariant ordinal and must be 0 to 3, since it indexes
            // values() directly. RED_ON_GREY is used when it is unset.
            val ordinal = getInt(0, AnimationVariant.RED_ON_GREY.ordinal)
            setAnimation(AnimationVariant.values()[ordinal].fileName)
            recycle()
        }

        playAnimation()
        repeatCount = ValueAnimator.INFINITE
    }

    override fun reset() {
        refreshing = false
        cancelAnimation()
    }

    override fun pullProgress(pulledDistance: Float, pullProgress: Float) {
        if (!refreshing) {
            // Maps the pull onto the first quarter of the animation: a pullProgress of 1.0 sets
            // progress to 0.25. It is skipped while refreshing, so the playing loop is not
            // overwritten.
            progress = pullProgress / 4
        }
    }

    override fun refreshing() {
        refreshing = true
        playAnimation()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        var widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        var heightSize = MeasureSpec.getSize(heightMeasureSpec)

        // AT_MOST takes the smaller of the 64 dp default and the limit, so a tighter limit wins.
        // EXACTLY keeps the parent's size, and UNSPECIFIED uses the default.
        when (widthMode) {
            MeasureSpec.UNSPECIFIED -> widthSize = defaultSize
            MeasureSpec.AT_MOST -> widthSize = min(defaultSize, widthSize)
            MeasureSpec.EXACTLY -> Unit
            else -> widthSize = defaultSize
        }

        when (heightMode) {
            MeasureSpec.UNSPECIFIED -> heightSize = defaultSize
            MeasureSpec.AT_MOST -> heightSize = min(defaultSize, heightSize)
            MeasureSpec.EXACTLY -> Unit
            else -> heightSize = defaultSize
        }

        setMeasuredDimension(widthSize, heightSize)
    }

    override fun pullToRefresh() = Unit

    override fun releaseToRefresh() = Unit

    companion object {
        private val defaultSize = Dimensions.dpToPx(64)
    }
}
