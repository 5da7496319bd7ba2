package app.ui.common

import android.view.LayoutInflater
import android.view.ViewGroup
import app.ui.binding.MediaRouterButtonBinding as ButtonMediaRouterBinding

/** Inflates the media route button layout for the mini player. */
object MediaRouterButtonInflater {
    /**
     * This matches the inflate signature AndroidViewBinding expects, taking the inflater, parent
     * and attach flag.
     */
    fun inflateBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attach: Boolean,
    ): ButtonMediaRouterBinding = ButtonMediaRouterBinding.inflate(inflater, parent, attach)
}
