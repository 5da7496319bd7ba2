/*
 * Binds the timeline_item_social layout: a LinearLayout root with an InstagramWebView and four
 * text views for captions, description, timestamp and title. inflate creates the views and hands
 * them to bind. bind resolves the five children by id in a fixed order and throws naming the first
 * absent one, so a returned binding has every field set.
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

import nl.teltetro.ui.base.InstagramWebView;

public final class TimelineSocialBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final InstagramWebView instagramWebView;

  @NonNull
  public final TextView socialCaptions;

  @NonNull
  public final TextView socialDescription;

  @NonNull
  public final TextView socialTimestamp;

  @NonNull
  public final TextView socialTitle;

  public TimelineSocialBinding(@NonNull LinearLayout rootView,
      @NonNull InstagramWebView instagramWebView, @NonNull TextView socialCaptions,
      @NonNull TextView socialDescription, @NonNull TextView socialTimestamp,
      @NonNull TextView socialTitle) {
    this.rootView = rootView;
    this.instagramWebView = instagramWebView;
    this.socialCaptions = socialCaptions;
    this.socialDescription = socialDescription;
    this.socialTimestamp = socialTimestamp;
    this.socialTitle = socialTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TimelineSocialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the inflated root as the return value and uses parent only for layout params.
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.timeline_item_social, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimelineSocialBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Lookups run web view, captions, description, timestamp, then title, with id set just before
    // each. So if only socialTimestamp is missing, the first three pass and id is
    // R.id.socialTimestamp at the break.
    missingId: {
      id = R.id.instagramWebView;
      InstagramWebView instagramWebView = ViewBindings.findChildViewById(rootView, id);
      if (instagramWebView == null) {
        break missingId;
      }

      id = R.id.socialCaptions;
      TextView socialCaptions = ViewBindings.findChildViewById(rootView, id);
      if (socialCaptions == null) {
        break missingId;
      }

      id = R.id.socialDescription;
      TextView socialDescription = ViewBindings.findChildViewById(rootView, id);
      if (socialDescription == null) {
        break missingId;
      }

      id = R.id.socialTimestamp;
      TextView socialTimestamp = ViewBindings.findChildViewById(rootView, id);
      if (socialTimestamp == null) {
        break missingId;
      }

      id = R.id.socialTitle;
      TextView socialTitle = ViewBindings.findChildViewById(rootView, id);
      if (socialTitle == null) {
        break missingId;
      }

      // Reached only after all five lookups. The root cast throws ClassCastException if the root
      // is not a LinearLayout.
      return new TimelineSocialBinding((LinearLayout) rootView, instagramWebView, socialCaptions,
          socialDescription, socialTimestamp, socialTitle);
    }
    // The resource name of the failing id goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
