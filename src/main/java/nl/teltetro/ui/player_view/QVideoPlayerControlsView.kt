/*
 * Switches this control container's constraints between two ConstraintLayout resources set in XML,
 * one for portrait and one for landscape. The resource ids are read once at construction.
 * applyOrientationLayout clones the matching resource's constraints into a ConstraintSet and
 * applies them to the existing children, so the views stay and only their constraints change.
 */
package nl.teltetro.ui.player_view

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import be.joefm.app.R.styleable as VideoPlayerStyleables

/**
 * A playercontrols container view that applies a different ConstraintLayout
 * based on orientation.
 */
class QVideoPlayerControlsView @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
  
  /**
   * -1 means the attribute was not set, and then that orientation gets no cloned constraints.
   */
  private var portraitLayoutResId: Int = -1
  private var landscapeLayoutResId: Int = -1
  
  init {
    context.theme.obtainStyledAttributes(attrs, VideoPlayerStyleables.VideoPlayerControlsView, defStyleAttr, 0).apply {
      // Styleable indexes: 1 = portrait layout, 0 = landscape layout
      portraitLayoutResId = getResourceId(1, -1)
      landscapeLayoutResId = getResourceId(0, -1)
    }.recycle()
  }
  
  private fun applyOrientationLayout(newConfig: Configuration) {
    val constraintSet = ConstraintSet()
    // Any orientation other than portrait or landscape, such as undefined, throws
    // IllegalStateException.
    val layoutResId = when (newConfig.orientation) {
      Configuration.ORIENTATION_PORTRAIT -> portraitLayoutResId
      Configuration.ORIENTATION_LANDSCAPE -> landscapeLayoutResId
      else -> error("Invalid orientation: ${newConfig.orientation}")
    }
    if (layoutResId != -1) {
      constraintSet.clone(context, layoutResId)
    }
    constraintSet.applyTo(this)
  }
  
  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    applyOrientationLayout(newConfig)
  }
  
  override fun onFinishInflate() {
    super.onFinishInflate()
    // The children exist only after inflation finishes, so the first layout is applied here rather
    // than in init.
    applyOrientationLayout(resources.configuration)
  }
  
}
