/*
 * Wraps a layout whose root is itself the PlayerView, so there are no children to look up; bind
 * only checks for null and casts. Both inflate forms inflate the layout detached and then pass the
 * root to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;

import be.joefm.app.R;

/**
 * This class contains references to the views of the maxi_player_video_view.xml layout.
 */
public final class TalveRelVideoViewBinding implements ViewBinding {
  @NonNull
  public final PlayerView rootView;

  public TalveRelVideoViewBinding(@NonNull PlayerView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public PlayerView getRoot() {
    return rootView;
  }

  @NonNull
  public static TalveRelVideoViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Yields a root with no parent and no layout params taken from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TalveRelVideoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.maxi_player_video_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TalveRelVideoViewBinding bind(@NonNull View rootView) {
    // Without this check the cast below would accept null and build a binding with a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a PlayerView throws ClassCastException here.
    return new TalveRelVideoViewBinding((PlayerView) rootView);
  }
}
