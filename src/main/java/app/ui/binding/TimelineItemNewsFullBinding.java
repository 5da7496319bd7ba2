/*
 * Binds the timeline_item_news_full layout: a LinearLayout root with caption, content and title
 * TextViews and a QImageView. inflate inflates the layout and forwards the root to bind. bind
 * looks up the four children by id in order and builds the holder only when all exist; otherwise
 * it throws a NullPointerException naming the first id not found.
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

public final class TimelineItemNewsFullBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView timelineCaption;

  @NonNull
  public final TextView timelineContent;

  @NonNull
  public final QImageView timelineImage;

  @NonNull
  public final TextView timelineTitle;

  public TimelineItemNewsFullBinding(@NonNull LinearLayout rootView,
      @NonNull TextView timelineCaption, @NonNull TextView timelineContent,
      @NonNull QImageView timelineImage, @NonNull TextView timelineTitle) {
    this.rootView = rootView;
    this.timelineCaption = timelineCaption;
    this.timelineContent = timelineContent;
    this.timelineImage = timelineImage;
    this.timelineTitle = timelineTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TimelineItemNewsFullBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a null parent and attachToParent false, the root gets no parent layout params and is
    // not attached. With attachToParent true, a non-null parent is required for addView.
    View root = inflater.inflate(R.layout.timeline_item_news_full, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimelineItemNewsFullBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // Lookup order is caption, content, image, title. So if timelineImage and timelineTitle are
    // both missing, the report names timelineImage.
    missingId: {
      id = R.id.timelineCaption;
      TextView timelineCaption = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (timelineCaption == null) {
        break missingId;
      }

      id = R.id.timelineContent;
      TextView timelineContent = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (timelineContent == null) {
        break missingId;
      }

      id = R.id.timelineImage;
      QImageView timelineImage = (QImageView) ViewBindings.findChildViewById(rootView, id);
      if (timelineImage == null) {
        break missingId;
      }

      id = R.id.timelineTitle;
      TextView timelineTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (timelineTitle == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after the four lookups succeed, so a wrong root type
      // with all children present fails with ClassCastException.
      return new TimelineItemNewsFullBinding((LinearLayout) rootView, timelineCaption,
          timelineContent, timelineImage, timelineTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
