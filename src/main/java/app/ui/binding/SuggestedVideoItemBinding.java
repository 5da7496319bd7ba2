/*
 * Binds the suggested_video_item layout, either from a view already inflated or through inflate,
 * which inflates the layout and then calls bind. bind finds five required descendants by resource
 * id and stops at the first missing one, reporting it by name. Otherwise it casts the root to
 * ConstraintLayout. The binding holds the image, play button, progress view, title and wrapper as
 * final fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.joefm.app.R;

import nl.teltetro.ui.base.CircularProgressView;

/**
 * View binding for the {@code suggested_video_item} layout.
 */
public final class SuggestedVideoItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ImageView suggestedVideoImage;

  @NonNull
  public final FrameLayout suggestedVideoPlayButton;

  @NonNull
  public final CircularProgressView suggestedVideoTimer;

  @NonNull
  public final TextView suggestedVideoTitle;

  @NonNull
  public final FrameLayout suggestedVideoWrapper;

  public SuggestedVideoItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView suggestedVideoImage, @NonNull FrameLayout suggestedVideoPlayButton,
      @NonNull CircularProgressView suggestedVideoTimer, @NonNull TextView suggestedVideoTitle,
      @NonNull FrameLayout suggestedVideoWrapper) {
    this.root = rootView;
    this.suggestedVideoImage = suggestedVideoImage;
    this.suggestedVideoPlayButton = suggestedVideoPlayButton;
    this.suggestedVideoTimer = suggestedVideoTimer;
    this.suggestedVideoTitle = suggestedVideoTitle;
    this.suggestedVideoWrapper = suggestedVideoWrapper;
  }

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static SuggestedVideoItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Each null result breaks here, so nothing after the failing lookup runs and id names that
    // view. For example, a missing title leaves id at R.id.suggestedVideoTitle.
    missingId: {
      id = R.id.suggestedVideoImage;
      ImageView suggestedVideoImage =  ViewBindings.findChildViewById(rootView, id);
      if (suggestedVideoImage == null) {
        break missingId;
      }

      id = R.id.suggestedVideoPlayButton;
      FrameLayout suggestedVideoPlayButton =  ViewBindings.findChildViewById(rootView, id);
      if (suggestedVideoPlayButton == null) {
        break missingId;
      }

      id = R.id.suggestedVideoTimer;
      CircularProgressView suggestedVideoTimer =  ViewBindings.findChildViewById(rootView, id);
      if (suggestedVideoTimer == null) {
        break missingId;
      }

      id = R.id.suggestedVideoTitle;
      TextView suggestedVideoTitle =  ViewBindings.findChildViewById(rootView, id);
      if (suggestedVideoTitle == null) {
        break missingId;
      }

      id = R.id.suggestedVideoWrapper;
      FrameLayout suggestedVideoWrapper =  ViewBindings.findChildViewById(rootView, id);
      if (suggestedVideoWrapper == null) {
        break missingId;
      }

      // Only reached when all five views were found. The cast throws ClassCastException for a root
      // of another type.
      return new SuggestedVideoItemBinding((ConstraintLayout) rootView, suggestedVideoImage,
          suggestedVideoPlayButton, suggestedVideoTimer, suggestedVideoTitle, suggestedVideoWrapper);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static SuggestedVideoItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the item's own root, which bind expects, while parent
    // still supplies layout params. With true, inflate would return parent, and bind would receive
    // the parent instead.
    View root = inflater.inflate(R.layout.suggested_video_item, parent, false);
    // Attached by hand after inflating, so the same root is both added to parent and bound.
    if (attachToParent) {
      parent.addView(root);
    }
    // If a child is missing, bind throws after the view has already been added to parent.
    return bind(root);
  }
}
