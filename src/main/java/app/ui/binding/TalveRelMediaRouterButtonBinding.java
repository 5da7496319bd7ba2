/*
 * Gives typed access to the button_media_router_maxi_player layout, whose only view is a
 * MediaRouteButton, so rootView and button refer to the same object. inflate creates the button,
 * and bind null-checks and casts it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.mediarouter.app.MediaRouteButton;

import be.joefm.app.R;

import androidx.viewbinding.ViewBinding;

public final class TalveRelMediaRouterButtonBinding implements ViewBinding {
  @NonNull
  public final MediaRouteButton rootView;

  @NonNull
  public final MediaRouteButton button;

  public TalveRelMediaRouterButtonBinding(@NonNull MediaRouteButton rootView,
      @NonNull MediaRouteButton button) {
    this.rootView = rootView;
    this.button = button;
  }

  @Override
  @NonNull
  public MediaRouteButton getRoot() {
    return rootView;
  }

  @NonNull
  public static TalveRelMediaRouterButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the button is returned. parent must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.button_media_router_maxi_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TalveRelMediaRouterButtonBinding bind(@NonNull View rootView) {
    // A null root throws here with the message "rootView", before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a MediaRouteButton.
    MediaRouteButton button = (MediaRouteButton) rootView;

    return new TalveRelMediaRouterButtonBinding((MediaRouteButton) rootView, button);
  }
}
