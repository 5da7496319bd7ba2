/*
 * Binds the timeline_item_news_title_on_image layout, a ConstraintLayout holding a caption, a
 * QImageView and a title, looked up by the same ids as in the title-below-image binding. inflate
 * creates the views and hands them to bind. bind resolves the three children in order and throws
 * naming the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import be.joefm.app.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.teltetro.ui.base.QImageView;

public final class TimelineNewsTitleOnImageBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView timelineCaption;

  @NonNull
  public final QImageView timelineImage;

  @NonNull
  public final TextView timelineTitle;

  public TimelineNewsTitleOnImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView timelineCaption, @NonNull QImageView timelineImage,
      @NonNull TextView timelineTitle) {
    this.rootView = rootView;
    this.timelineCaption = timelineCaption;
    this.timelineImage = timelineImage;
    this.timelineTitle = timelineTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TimelineNewsTitleOnImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the root is returned. The manual addView needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.timeline_item_news_title_on_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimelineNewsTitleOnImageBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id always holds the lookup being tried. For example, with timelineTitle missing, the first
    // two lookups pass and the error names R.id.timelineTitle.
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

      // Casting throws ClassCastException if the root is not a ConstraintLayout, even when all
      // children were found.
      return new TimelineNewsTitleOnImageBinding((ConstraintLayout) rootView, timelineCaption,
          timelineImage, timelineTitle);
    }
    // Builds the message from the failing id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
