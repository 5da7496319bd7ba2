/*
 * Binds the video_live_stream_activity layout: a FrameLayout root with an extra ImageView plus the
 * same three ids, videoDetailError, videoDetailLoader and videoDetailVideoPlayer, that the video
 * detail binding uses. Shared ids give both classes equally named fields, but the two are separate
 * types with ViewBinding as their only common supertype. Both inflate variants end in bind, which
 * resolves four children in order and throws on the first one absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.joefm.app.R;

import nl.teltetro.ui.base.QErrorLayout;
import nl.teltetro.ui.base.QLoader;

public final class VideoLiveStreamActivityBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView closeFullScreenButton;

  @NonNull
  public final QErrorLayout videoDetailError;

  @NonNull
  public final QLoader videoDetailLoader;

  @NonNull
  public final PlayerView videoDetailVideoPlayer;

  public VideoLiveStreamActivityBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView closeFullScreenButton, @NonNull QErrorLayout videoDetailError,
      @NonNull QLoader videoDetailLoader, @NonNull PlayerView videoDetailVideoPlayer) {
    this.rootView = rootView;
    this.closeFullScreenButton = closeFullScreenButton;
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
  public static VideoLiveStreamActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the caller must place the returned root
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoLiveStreamActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so that parent only supplies layout params; attaching happens on the next
    // line when requested.
    View root = inflater.inflate(R.layout.video_live_stream_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoLiveStreamActivityBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Checked first, so a root that has the three video ids but lacks this one fails here and
      // the message names closeFullScreenButton.
      id = R.id.closeFullScreenButton;
      ImageView closeFullScreenButton = ViewBindings.findChildViewById(rootView, id);
      if (closeFullScreenButton == null) {
        break missingId;
      }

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

      // The root must be a FrameLayout; another root class throws ClassCastException after all
      // four children have been found.
      return new VideoLiveStreamActivityBinding((FrameLayout) rootView, closeFullScreenButton,
          videoDetailError, videoDetailLoader, videoDetailVideoPlayer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
