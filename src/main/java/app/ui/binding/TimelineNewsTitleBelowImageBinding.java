/*
 * Binds the timeline_item_news_title_below_image layout, a LinearLayout holding a caption, a
 * QImageView and a title. inflate creates the views and hands them to bind. bind finds the three
 * children by id in order and throws naming the first missing one, so a returned binding never has
 * a null field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import be.joefm.app.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.teltetro.ui.base.QImageView;

public final class TimelineNewsTitleBelowImageBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView timelineCaption;

  @NonNull
  public final QImageView timelineImage;

  @NonNull
  public final TextView timelineTitle;

  public TimelineNewsTitleBelowImageBinding(@NonNull LinearLayout rootView,
      @NonNull TextView timelineCaption, @NonNull QImageView timelineImage,
      @NonNull TextView timelineTitle) {
    this.rootView = rootView;
    this.timelineCaption = timelineCaption;
    this.timelineImage = timelineImage;
    this.timelineTitle = timelineTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TimelineNewsTitleBelowImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the inflated root as the result. parent must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.timeline_item_news_title_below_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimelineNewsTitleBelowImageBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is assigned before each lookup, so a break leaves it at the first missing view. For
    // example, it is R.id.timelineImage when the caption exists but the image does not.
    missingId: {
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

      // The root cast throws ClassCastException if the root is not a LinearLayout.
      return new TimelineNewsTitleBelowImageBinding((LinearLayout) rootView, timelineCaption,
          timelineImage, timelineTitle);
    }
    // Converts the failing id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
