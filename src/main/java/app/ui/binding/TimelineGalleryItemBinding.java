/*
 * Binds the timeline_item_gallery layout, either from an existing view or via inflate, which
 * inflates the layout and passes its root to bind. bind resolves ten required descendants: four
 * image views, two dividers, an aspect ratio view and three text views. Once all are present, it
 * casts the root to LinearLayout. Missing views are reported one at a time, the first in lookup
 * order, by resource name in a NullPointerException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.joefm.app.R;

/**
 * View binding for the {@code timeline_item_gallery} layout.
 */
public final class TimelineGalleryItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  /**
   * Held as plain View, so any view type with this id satisfies the lookup.
   */
  @NonNull
  public final View aspectRatioView;

  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final ImageView firstImage;

  @NonNull
  public final ImageView fourthImage;

  @NonNull
  public final TextView galleryImagesCount;

  @NonNull
  public final ImageView secondImage;

  @NonNull
  public final ImageView thirdImage;

  @NonNull
  public final TextView timelineCaption;

  @NonNull
  public final TextView timelineTitle;

  public TimelineGalleryItemBinding(@NonNull LinearLayout rootView, @NonNull View aspectRatioView,
      @NonNull View divider1, @NonNull View divider2, @NonNull ImageView firstImage,
      @NonNull ImageView fourthImage, @NonNull TextView galleryImagesCount,
      @NonNull ImageView secondImage, @NonNull ImageView thirdImage,
      @NonNull TextView timelineCaption, @NonNull TextView timelineTitle) {
    this.root = rootView;
    this.aspectRatioView = aspectRatioView;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.firstImage = firstImage;
    this.fourthImage = fourthImage;
    this.galleryImagesCount = galleryImagesCount;
    this.secondImage = secondImage;
    this.thirdImage = thirdImage;
    this.timelineCaption = timelineCaption;
    this.timelineTitle = timelineTitle;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static TimelineGalleryItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A null lookup breaks out here with id set to that view, skipping the constructor call.
    missingId: {
      id = R.id.aspectRatioView;
      View aspectRatioView = ViewBindings.findChildViewById(rootView, id);
      if (aspectRatioView == null) {
        break missingId;
      }

      id = R.id.divider1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.firstImage;
      ImageView firstImage = ViewBindings.findChildViewById(rootView, id);
      if (firstImage == null) {
        break missingId;
      }

      // Lookups follow field order, not image order: fourthImage is checked before secondImage and
      // thirdImage, which affects which id a failure names.
      id = R.id.fourthImage;
      ImageView fourthImage = ViewBindings.findChildViewById(rootView, id);
      if (fourthImage == null) {
        break missingId;
      }

      id = R.id.galleryImagesCount;
      TextView galleryImagesCount = ViewBindings.findChildViewById(rootView, id);
      if (galleryImagesCount == null) {
        break missingId;
      }

      id = R.id.secondImage;
      ImageView secondImage = ViewBindings.findChildViewById(rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      id = R.id.thirdImage;
      ImageView thirdImage = ViewBindings.findChildViewById(rootView, id);
      if (thirdImage == null) {
        break missingId;
      }

      id = R.id.timelineCaption;
      TextView timelineCaption = ViewBindings.findChildViewById(rootView, id);
      if (timelineCaption == null) {
        break missingId;
      }

      id = R.id.timelineTitle;
      TextView timelineTitle = ViewBindings.findChildViewById(rootView, id);
      if (timelineTitle == null) {
        break missingId;
      }

      // Cast to LinearLayout only after all ten lookups pass; another root type throws
      // ClassCastException.
      return new TimelineGalleryItemBinding((LinearLayout) rootView, aspectRatioView, divider1,
          divider2, firstImage, fourthImage, galleryImagesCount, secondImage, thirdImage,
          timelineCaption, timelineTitle);
    }
    // The thrown message joins the fixed prefix with the full resource name, for example the
    // timelineCaption entry when that view alone is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static TimelineGalleryItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so inflate returns the gallery root itself for bind. The parent only
    // lends layout params until addView below attaches it.
    View root = inflater.inflate(R.layout.timeline_item_gallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // If a child is missing, bind throws after the view may already have been added to parent.
    return bind(root);
  }
}
