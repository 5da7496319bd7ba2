/*
 * Gives typed access to the timeline_item_offer layout, whose whole content is one OfferView, so
 * rootView and offer are the same object. inflate creates it, and bind null-checks and casts the
 * root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import be.joefm.app.R;

import androidx.viewbinding.ViewBinding;

import nl.teltetro.ui.offer.OfferView;

public final class TimelineOfferBinding implements ViewBinding {
  @NonNull
  public final OfferView rootView;

  @NonNull
  public final OfferView offer;

  public TimelineOfferBinding(@NonNull OfferView rootView, @NonNull OfferView offer) {
    this.rootView = rootView;
    this.offer = offer;
  }

  @Override
  @NonNull
  public OfferView getRoot() {
    return rootView;
  }

  @NonNull
  public static TimelineOfferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False returns the OfferView itself. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.timeline_item_offer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimelineOfferBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not an OfferView.
    OfferView offer = (OfferView) rootView;

    return new TimelineOfferBinding((OfferView) rootView, offer);
  }
}
