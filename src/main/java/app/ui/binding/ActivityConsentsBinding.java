/*
 * Holds typed references to the activity_consents views so callers skip repeated id lookups. Both
 * inflate overloads inflate the layout and pass the root to bind, and bind can also take a view
 * already inflated from that layout. bind resolves the container and progress bar by id. The root
 * FrameLayout is stored twice, as rootView and as frame, so those two fields point to the same
 * object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import be.joefm.app.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityConsentsBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout consentContainer;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final ProgressBar progressBar;

  public ActivityConsentsBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout consentContainer, @NonNull FrameLayout frame,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.consentContainer = consentContainer;
    this.frame = frame;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConsentsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConsentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_consents, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConsentsBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    missingId: {
      id = R.id.consentContainer;
      FrameLayout consentContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (consentContainer == null) {
        break missingId;
      }

      // frame is not looked up, because it is the root itself. A root that is not a FrameLayout
      // fails this cast with ClassCastException rather than the missing-id message.
      FrameLayout frame = (FrameLayout) rootView;

      id = R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new ActivityConsentsBinding((FrameLayout) rootView, consentContainer, frame,
          progressBar);
    }
    // Reached only through a break, with id set to the view that was not found. For example, a
    // missing progress bar produces a message ending in id/progressBar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
