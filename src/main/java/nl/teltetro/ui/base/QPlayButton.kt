/*
 * A circular play control made of a border image, play, pause and stop icons, and a loader, all
 * inflated through a view binding. At construction it reads three styled attributes by index.
 * Index 2 switches to the small stop icon and border. Indexes 0 and 1 give colour resource ids for
 * the border and the icons. The show methods set visibility so that one of loader, play or pause
 * is shown and the stop icon is hidden.
 */
package nl.teltetro.ui.base

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat.getColor
import androidx.core.view.isVisible
import androidx.core.widget.ImageViewCompat
import be.joefm.app.R
import app.ui.binding.PlayButtonBinding
import app.extensions.layoutInflater
import app.extensions.resolveThemeResourceId
import be.joefm.app.R.styleable as VideoPlayerStyleables

class QPlayButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = PlayButtonBinding.inflate(layoutInflater(), this)

    init {
        // Uses the theme's borderless selectable background, so touch feedback is drawn without a
        // bounding box.
        setBackgroundResource(context.resolveThemeResourceId(android.R.attr.selectableItemBackgroundBorderless))

        val typedArray = context.theme.obtainStyledAttributes(
            attrs, VideoPlayerStyleables.QPlayButton, defStyleAttr, 0
        )
        // Indexes are positions in the QPlayButton styleable array, so reordering its attributes
        // changes which value each read gets.
        if (typedArray.getBoolean(2, false)) {
            binding.stopIcon.setImageResource(R.drawable.ic_stop_small)
            binding.border.setImageResource(R.drawable.circle_border_small)
        }
        // A resource id rather than a colour value is read, because setBorderColor resolves it. If
        // the attribute is absent, the default resource is used.
        val borderColor = typedArray.getResourceId(
            0, R.color.qPlayButtonColor
        )
        val iconColor = typedArray.getResourceId(
            1, R.color.qPlayButtonIconColor
        )

        setBorderColor(borderColor)
        setIconColor(iconColor)

        // Recycled only after all three reads, since the typed array cannot be read once recycled.
        typedArray.recycle()
    }

    /**
     * ColorStateList.valueOf yields one colour for every state, so the border does not change tint
     * when pressed or disabled.
     */
    fun setBorderColor(@ColorRes color: Int) {
        ImageViewCompat.setImageTintList(
            binding.border, ColorStateList.valueOf(getColor(context, color))
        )
    }

    fun setIconColor(@ColorRes color: Int) {
        // One list is shared by all three icons; the loader is left untinted.
        ColorStateList.valueOf(getColor(context, color)).let {
            ImageViewCompat.setImageTintList(binding.playIcon, it)
            ImageViewCompat.setImageTintList(binding.stopIcon, it)
            ImageViewCompat.setImageTintList(binding.pauseIcon, it)
        }
    }

    /**
     * Each show method sets all four visibilities, so any earlier state is fully overwritten.
     */
    fun showLoader() {
        binding.loader.isVisible = true
        binding.playIcon.isVisible = false
        binding.stopIcon.isVisible = false
        binding.pauseIcon.isVisible = false
    }

    fun showPauseIcon() {
        binding.loader.isVisible = false
        binding.playIcon.isVisible = false
        binding.stopIcon.isVisible = false
        binding.pauseIcon.isVisible = true
    }

    fun showPlayIcon() {
        binding.loader.isVisible = false
        binding.playIcon.isVisible = true
        binding.stopIcon.isVisible = false
        binding.pauseIcon.isVisible = false
    }
}
