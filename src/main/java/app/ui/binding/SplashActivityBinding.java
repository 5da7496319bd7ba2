/*
 * Binds the activity_splash layout: a FrameLayout root, also exposed as rootLayout, holding a
 * consent container, an error layout, a fragment container and a loader. The no-parent inflate
 * forwards null and false, and the full inflate creates the views and passes the root to bind.
 * bind finds the four children by id in order and throws naming the first missing one. Only after
 * that does it cast the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import be.joefm.app.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.teltetro.ui.base.QErrorLayout;
import nl.teltetro.ui.base.QLoader;

public final class SplashActivityBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout consentContainer;

  @NonNull
  public final QErrorLayout errorLayout;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final QLoader loader;

  @NonNull
  public final FrameLayout rootLayout;

  public SplashActivityBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout consentContainer, @NonNull QErrorLayout errorLayout,
      @NonNull FrameLayout fragmentContainer, @NonNull QLoader loader,
      @NonNull FrameLayout rootLayout) {
    this.rootView = rootView;
    this.consentContainer = consentContainer;
    this.errorLayout = errorLayout;
    this.fragmentContainer = fragmentContainer;
    this.loader = loader;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SplashActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Attaching to a null parent would call addView on null, so false is the only valid choice
    // here.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SplashActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False makes inflate return the layout root. The manual addView below needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SplashActivityBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id tracks the lookup in progress. For example, if errorLayout is absent, the consent lookup
    // passes and the break reports R.id.errorLayout.
    missingId: {
      id = R.id.consentContainer;
      FrameLayout consentContainer = ViewBindings.findChildViewById(rootView, id);
      if (consentContainer == null) {
        break missingId;
      }

      id = R.id.errorLayout;
      QErrorLayout errorLayout = ViewBindings.findChildViewById(rootView, id);
      if (errorLayout == null) {
        break missingId;
      }

      id = R.id.fragmentContainer;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.loader;
      QLoader loader = ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }

      // rootLayout is the root itself, cast only after all lookups succeed. So a missing child is
      // reported before a wrong root type would throw ClassCastException.
      FrameLayout rootLayout = (FrameLayout) rootView;

      return new SplashActivityBinding((FrameLayout) rootView, consentContainer, errorLayout,
          fragmentContainer, loader, rootLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
