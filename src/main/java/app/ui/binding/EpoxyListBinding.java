/*
 * Turns an inflated screen layout into typed references. bind takes the root view and looks up
 * five required descendants by resource id in a fixed order. If all five are found, it casts the
 * root to ConstraintLayout and passes everything to the constructor. The first lookup that returns
 * null ends the search, and its id is turned into a resource name for the thrown exception.
 * Callers then reach the views through the public final fields or through getRoot, which returns
 * the same root object.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.joefm.app.R;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.google.android.material.appbar.AppBarLayout;

import nl.teltetro.ui.base.QErrorLayout;
import nl.teltetro.ui.base.QLoader;

/**
 * View binding for a screen showing an Epoxy list with loader and error layout.
 */
public final class EpoxyListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final EpoxyRecyclerView epoxyRecyclerView;

  @NonNull
  public final QErrorLayout errorLayout;

  @NonNull
  public final QLoader loader;

  public EpoxyListBinding(@NonNull ConstraintLayout rootView, @NonNull AppBarLayout appBarLayout,
      @NonNull ImageButton backButton, @NonNull EpoxyRecyclerView epoxyRecyclerView,
      @NonNull QErrorLayout errorLayout, @NonNull QLoader loader) {
    this.root = rootView;
    this.appBarLayout = appBarLayout;
    this.backButton = backButton;
    this.epoxyRecyclerView = epoxyRecyclerView;
    this.errorLayout = errorLayout;
    this.loader = loader;
  }

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static EpoxyListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Breaking out of this labeled block skips the return and lands on the error path, with id
    // still holding the lookup that failed. For example, if backButton is absent, id equals
    // R.id.backButton and the message names that entry.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout =  ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageButton backButton =  ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.epoxyRecyclerview;
      EpoxyRecyclerView epoxyRecyclerView =  ViewBindings.findChildViewById(rootView, id);
      if (epoxyRecyclerView == null) {
        break missingId;
      }

      id = R.id.errorLayout;
      QErrorLayout errorLayout =  ViewBindings.findChildViewById(rootView, id);
      if (errorLayout == null) {
        break missingId;
      }

      id = R.id.loader;
      QLoader loader =  ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded. The cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new EpoxyListBinding((ConstraintLayout) rootView, appBarLayout, backButton,
          epoxyRecyclerView, errorLayout, loader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
