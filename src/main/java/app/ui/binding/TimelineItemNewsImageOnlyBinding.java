/*
 * Wraps the timeline_item_news_image_only layout, whose whole content is one QImageView, in a
 * typed holder. bind does no child lookup: it stores the root as both rootView and image, so the
 * two fields are the same object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import be.joefm.app.R;

import androidx.viewbinding.ViewBinding;

import nl.teltetro.ui.base.QImageView;

public final class TimelineItemNewsImageOnlyBinding implements ViewBinding {
  @NonNull
  public final QImageView rootView;

  @NonNull
  public final QImageView image;

  public TimelineItemNewsImageOnlyBinding(@NonNull QImageView rootView, @NonNull QImageView image) {
    this.rootView = rootView;
    this.image = image;
  }

  @Override
  @NonNull
  public QImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static TimelineItemNewsImageOnlyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.timeline_item_news_image_only, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimelineItemNewsImageOnlyBinding bind(@NonNull View rootView) {
    // This null check throws before the cast is reached. A non-null root that is not a QImageView
    // fails the cast with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    QImageView image = (QImageView) rootView;

    return new TimelineItemNewsImageOnlyBinding((QImageView) rootView, image);
  }
}
