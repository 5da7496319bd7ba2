/*
 * Holds a timeline item's root LinearLayout with three TextViews and an image view. inflate always
 * inflates the layout detached and attaches it only on request. bind, called by inflate or
 * directly on an inflated root, resolves the four children in order and throws naming the first
 * one that is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.joefm.app.R;

import nl.teltetro.ui.base.QImageView;

/**
 * This class contains references to the views of the timeline_item_video.xml layout.
 */
public final class TimelineItemVideoBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView timelineCaption;

  @NonNull
  public final QImageView timelineImage;

  @NonNull
  public final TextView timelineTitle;

  @NonNull
  public final TextView videoDuration;

  public TimelineItemVideoBinding(@NonNull LinearLayout rootView,
      @NonNull TextView timelineCaption, @NonNull QImageView timelineImage,
      @NonNull TextView timelineTitle, @NonNull TextView videoDuration) {
    this.rootView = rootView;
    this.timelineCaption = timelineCaption;
    this.timelineImage = timelineImage;
    this.timelineTitle = timelineTitle;
    this.videoDuration = videoDuration;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TimelineItemVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent may be null only when attachToParent is false; otherwise addView on the next line is
    // called on null.
    View root = inflater.inflate(R.layout.timeline_item_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimelineItemVideoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Order is caption, image, title, then duration; a root missing both image and title reports
      // the image.
      id = R.id.timelineCaption;
      TextView timelineCaption = ViewBindings.findChildViewById(rootView, id);
      if (timelineCaption == null) {
        break missingId;
      }

      id = R.id.timelineImage;
      QImageView timelineImage = ViewBindings.findChildViewById(rootView, id);
      if (timelineImage == null) {
        break missingId;
      }

      id = R.id.timelineTitle;
      TextView timelineTitle = ViewBindings.findChildViewById(rootView, id);
      if (timelineTitle == null) {
        break missingId;
      }

      // Resolved last, so videoDuration is reported as missing only when the other three were
      // found.
      id = R.id.videoDuration;
      TextView videoDuration = ViewBindings.findChildViewById(rootView, id);
      if (videoDuration == null) {
        break missingId;
      }

      // The root must be a LinearLayout; another root class throws ClassCastException at this
      // cast.
      return new TimelineItemVideoBinding((LinearLayout) rootView, timelineCaption, timelineImage,
          timelineTitle, videoDuration);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
