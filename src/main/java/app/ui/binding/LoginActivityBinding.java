/*
 * Binds the login_activity layout: a LinearLayout root with a FrameLayout container, a loader and
 * a toolbar. The one-argument inflate builds a detached root, the three-argument form can attach
 * it to a parent, and both end in bind. bind resolves the three children by id and throws if any
 * is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.joefm.app.R;

import nl.teltetro.ui.base.QLoader;
import nl.teltetro.ui.base.QToolbar;

public final class LoginActivityBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final QLoader loader;

  @NonNull
  public final QToolbar toolbar;

  public LoginActivityBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout container,
      @NonNull QLoader loader, @NonNull QToolbar toolbar) {
    this.rootView = rootView;
    this.container = container;
    this.loader = loader;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with no attach, so the root gets no layout params from a parent and is
    // not added anywhere; the caller must place it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached; attaching, when requested, happens on the next line, so parent
    // only supplies layout params here.
    View root = inflater.inflate(R.layout.login_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginActivityBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // container is checked first, then loader, then toolbar; the first null decides which id
      // appears in the message.
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.loader;
      QLoader loader = ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }

      id = R.id.toolbar;
      QToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException at this cast.
      return new LoginActivityBinding((LinearLayout) rootView, container, loader, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
