/*
 * Gives typed access to the button_media_router layout, whose only view is a MediaRouteButton, so
 * rootView and button are the same object. inflate creates the button, and bind checks it for null
 * and casts it.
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

public final class MediaRouterButtonBinding implements ViewBinding {
  @NonNull
  public final MediaRouteButton rootView;

  @NonNull
  public final MediaRouteButton button;

  public MediaRouterButtonBinding(@NonNull MediaRouteButton rootView,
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
  public static MediaRouterButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the button as the returned view. parent must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.button_media_router, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaRouterButtonBinding bind(@NonNull View rootView) {
    // A null root fails here with the message "rootView" rather than in the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a MediaRouteButton.
    MediaRouteButton button = (MediaRouteButton) rootView;

    return new MediaRouterButtonBinding((MediaRouteButton) rootView, button);
  }
}
