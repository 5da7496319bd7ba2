/*
 * Binds the video_detail_activity layout, a FrameLayout root holding an error layout, a loader and
 * a PlayerView. Callers use the one-argument inflate for a detached root, the three-argument
 * inflate to attach it optionally, or bind on an existing root. Every path ends in bind, which
 * resolves the three children in order and throws on the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.joefm.app.R;

import nl.teltetro.ui.base.QErrorLayout;
import nl.teltetro.ui.base.QLoader;

public final class VideoDetailActivityBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final QErrorLayout videoDetailError;

  @NonNull
  public final QLoader videoDetailLoader;

  @NonNull
  public final PlayerView videoDetailVideoPlayer;

  public VideoDetailActivityBinding(@NonNull FrameLayout rootView,
      @NonNull QErrorLayout videoDetailError, @NonNull QLoader videoDetailLoader,
      @NonNull PlayerView videoDetailVideoPlayer) {
    this.rootView = rootView;
    this.videoDetailError = videoDetailError;
    this.videoDetailLoader = videoDetailLoader;
    this.videoDetailVideoPlayer = videoDetailVideoPlayer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoDetailActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the returned root has no layout params from a
    // parent and is not added anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoDetailActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached; the optional attach follows, so a null parent is fine only while
    // attachToParent is false.
    View root = inflater.inflate(R.layout.video_detail_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoDetailActivityBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The error layout is checked before the loader and the player; if only the player were
      // missing, both earlier lookups succeed and the message names videoDetailVideoPlayer.
      id = R.id.videoDetailError;
      QErrorLayout videoDetailError = ViewBindings.findChildViewById(rootView, id);
      if (videoDetailError == null) {
        break missingId;
      }

      id = R.id.videoDetailLoader;
      QLoader videoDetailLoader = ViewBindings.findChildViewById(rootView, id);
      if (videoDetailLoader == null) {
        break missingId;
      }

      id = R.id.videoDetailVideoPlayer;
      PlayerView videoDetailVideoPlayer = ViewBindings.findChildViewById(rootView, id);
      if (videoDetailVideoPlayer == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new VideoDetailActivityBinding((FrameLayout) rootView, videoDetailError,
          videoDetailLoader, videoDetailVideoPlayer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
