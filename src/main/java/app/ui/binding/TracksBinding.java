/*
 * Binds a CoordinatorLayout-rooted tracks screen made of an AppBarLayout, a QErrorLayout, a
 * QLoader, a RecyclerRefreshLayout, a RecyclerView and a QToolbar. Only bind is provided, so the
 * layout is inflated elsewhere and its root is passed in. bind resolves the six children by id in
 * a fixed order and builds the holder only when all are found, leaving every field non-null.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import be.joefm.app.R;

import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.google.android.material.appbar.AppBarLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.teltetro.ui.base.QErrorLayout;
import nl.teltetro.ui.base.QLoader;
import nl.teltetro.ui.base.QToolbar;

public final class TracksBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final QErrorLayout errorLayout;

  @NonNull
  public final QLoader loader;

  @NonNull
  public final RecyclerRefreshLayout swipeRefreshLayout;

  @NonNull
  public final RecyclerView tracksRecycler;

  @NonNull
  public final QToolbar tracksToolbar;

  public TracksBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBarLayout,
      @NonNull QErrorLayout errorLayout, @NonNull QLoader loader,
      @NonNull RecyclerRefreshLayout swipeRefreshLayout, @NonNull RecyclerView tracksRecycler,
      @NonNull QToolbar tracksToolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.errorLayout = errorLayout;
    this.loader = loader;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.tracksRecycler = tracksRecycler;
    this.tracksToolbar = tracksToolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be a CoordinatorLayout whose descendants carry all six ids. The root cast runs
   * last, after every lookup has succeeded.
   */
  @NonNull
  public static TracksBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // Example: if only loader is missing, appBarLayout and errorLayout are found, and the loader
    // lookup breaks out with id set to R.id.loader. The three lookups after it never run.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.errorLayout;
      QErrorLayout errorLayout = (QErrorLayout) ViewBindings.findChildViewById(rootView, id);
      if (errorLayout == null) {
        break missingId;
      }

      id = R.id.loader;
      QLoader loader = (QLoader) ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      // A view with this id of any class other than RecyclerRefreshLayout fails this cast with
      // ClassCastException rather than the missing-id message.
      RecyclerRefreshLayout swipeRefreshLayout = (RecyclerRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.tracksRecycler;
      RecyclerView tracksRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (tracksRecycler == null) {
        break missingId;
      }

      id = R.id.tracksToolbar;
      QToolbar tracksToolbar = (QToolbar) ViewBindings.findChildViewById(rootView, id);
      if (tracksToolbar == null) {
        break missingId;
      }

      return new TracksBinding((CoordinatorLayout) rootView, appBarLayout, errorLayout, loader,
          swipeRefreshLayout, tracksRecycler, tracksToolbar);
    }
    // Resolves the numeric id to its resource name so the message names the missing view. For
    // example, a missing toolbar gives a message ending in id/tracksToolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
