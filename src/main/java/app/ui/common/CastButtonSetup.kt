package app.ui.common

import com.google.android.gms.cast.framework.CastButtonFactory
import app.ui.binding.MediaRouterButtonBinding as ButtonMediaRouterBinding

object CastButtonSetup {
    /** Wires the inflated media route button to the Cast framework. */
    fun setUpCastButton(binding: ButtonMediaRouterBinding) {
        // The binding root is passed directly as the route button itself.
        CastButtonFactory.setUpMediaRouteButton(binding.root.context, binding.root)
    }
}
