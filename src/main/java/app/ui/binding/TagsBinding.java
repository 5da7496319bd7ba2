/*
 * Maps the tags screen layout onto typed fields. bind looks up eight required descendants by
 * resource id in a fixed order and, if none is missing, casts the root to CoordinatorLayout and
 * constructs the binding. The first absent view ends binding with a NullPointerException carrying
 * its resource name. Every stored view is final and set once in the constructor, so a binding
 * always reflects the views found at bind time.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.joefm.app.R;

import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.google.android.material.appbar.AppBarLayout;

import nl.teltetro.ui.base.QErrorLayout;
import nl.teltetro.ui.base.QLoader;

/**
 * View binding for the tags screen.
 */
public final class TagsBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout root;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final QErrorLayout errorLayout;

  @NonNull
  public final QLoader loader;

  @NonNull
  public final RecyclerRefreshLayout swipeRefreshLayout;

  @NonNull
  public final RecyclerView tagsRecycler;

  @NonNull
  public final Toolbar tagsToolbar;

  @NonNull
  public final TextView toolbarTitle;

  /**
   * Performs no lookups; the views must come already resolved, as bind provides them.
   */
  public TagsBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBarLayout,
      @NonNull ImageButton backButton, @NonNull QErrorLayout errorLayout, @NonNull QLoader loader,
      @NonNull RecyclerRefreshLayout swipeRefreshLayout, @NonNull RecyclerView tagsRecycler,
      @NonNull Toolbar tagsToolbar, @NonNull TextView toolbarTitle) {
    this.root = rootView;
    this.appBarLayout = appBarLayout;
    this.backButton = backButton;
    this.errorLayout = errorLayout;
    this.loader = loader;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.tagsRecycler = tagsRecycler;
    this.tagsToolbar = tagsToolbar;
    this.toolbarTitle = toolbarTitle;
  }

  @NonNull
  @Override
  public CoordinatorLayout getRoot() {
    return root;
  }

  @NonNull
  public static TagsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The lookup order here fixes which id is reported when more than one view is missing. For
    // example, with both loader and toolbarTitle absent, only loader is named.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.errorLayout;
      QErrorLayout errorLayout = ViewBindings.findChildViewById(rootView, id);
      if (errorLayout == null) {
        break missingId;
      }

      id = R.id.loader;
      QLoader loader = ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      RecyclerRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.tagsRecycler;
      RecyclerView tagsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (tagsRecycler == null) {
        break missingId;
      }

      id = R.id.tagsToolbar;
      // The declared Toolbar type drives the generic lookup. A view of a different type under this
      // id throws ClassCastException rather than breaking out.
      Toolbar tagsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (tagsToolbar == null) {
        break missingId;
      }

      id = R.id.toolbarTitle;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // The root cast happens only after every lookup succeeded, so a missing child is reported
      // before a wrong root type is.
      return new TagsBinding((CoordinatorLayout) rootView, appBarLayout, backButton, errorLayout,
          loader, swipeRefreshLayout, tagsRecycler, tagsToolbar, toolbarTitle);
    }
    // getResourceName resolves the id from the root's resources. id is always assigned before any
    // break, so it is defined here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
