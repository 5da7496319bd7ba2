/*
 * Binds the favorites screen: a CoordinatorLayout root holding an app bar, a toolbar, a
 * pull-to-refresh wrapper, a list, a loader and an error layout. bind fetches the six children
 * once by id. It returns them in a holder whose fields are final, or throws naming the first
 * absent id. No inflate method exists here, so the view tree must be created elsewhere and passed
 * to bind.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.joefm.app.R;

import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.google.android.material.appbar.AppBarLayout;

import nl.teltetro.ui.base.QErrorLayout;
import nl.teltetro.ui.base.QLoader;
import nl.teltetro.ui.base.QToolbar;

/**
 * Most ids carry a favorites prefix, while appBar is found by the appBarLayout id that
 * DetailBinding also uses.
 */
public final class FavoritesBinding implements ViewBinding {
      @NonNull
  public final CoordinatorLayout root;

      @NonNull
  public final AppBarLayout appBar;

      @NonNull
  public final QErrorLayout errorLayout;

      @NonNull
  public final RecyclerView list;

      @NonNull
  public final QLoader loader;

      @NonNull
  public final RecyclerRefreshLayout refreshLayout;

      @NonNull
  public final QToolbar toolbar;

  /**
   * Parameters follow the same order as the fields and as bind's lookups.
   */
  public FavoritesBinding(@NonNull final CoordinatorLayout root,
      @NonNull final AppBarLayout appBar, @NonNull final QErrorLayout errorLayout,
      @NonNull final RecyclerView list, @NonNull final QLoader loader,
      @NonNull final RecyclerRefreshLayout refreshLayout, @NonNull final QToolbar toolbar) {
    this.root = root;
    this.appBar = appBar;
    this.errorLayout = errorLayout;
    this.list = list;
    this.loader = loader;
    this.refreshLayout = refreshLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return root;
  }

      /**
       * rootView must be a CoordinatorLayout; the cast applies only after all six lookups succeed.
       */
      public static FavoritesBinding bind(@NonNull final View rootView) {
        @IdRes final int missingId;
    // Search order is appBarLayout, favoritesErrorLayout, favoritesList, favoritesLoader,
    // favoritesRefreshLayout, favoritesToolbar; for example, a layout missing both loader and
    // toolbar throws naming favoritesLoader.
    missingId_search: {
              final AppBarLayout appBar = ViewBindings.findChildViewById(rootView, R.id.appBarLayout);
      if (appBar == null) {
        missingId = R.id.appBarLayout;
        break missingId_search;
      }
              final QErrorLayout errorLayout = ViewBindings.findChildViewById(rootView, R.id.favoritesErrorLayout);
      if (errorLayout == null) {
        missingId = R.id.favoritesErrorLayout;
        break missingId_search;
      }
              final RecyclerView list = ViewBindings.findChildViewById(rootView, R.id.favoritesList);
      if (list == null) {
        missingId = R.id.favoritesList;
        break missingId_search;
      }
              final QLoader loader = ViewBindings.findChildViewById(rootView, R.id.favoritesLoader);
      if (loader == null) {
        missingId = R.id.favoritesLoader;
        break missingId_search;
      }
              // A view with this id but a class other than RecyclerRefreshLayout throws
              // ClassCastException at this assignment rather than reaching the missing-id path.
              final RecyclerRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, R.id.favoritesRefreshLayout);
      if (refreshLayout == null) {
        missingId = R.id.favoritesRefreshLayout;
        break missingId_search;
      }
              final QToolbar toolbar = ViewBindings.findChildViewById(rootView, R.id.favoritesToolbar);
      if (toolbar == null) {
        missingId = R.id.favoritesToolbar;
        break missingId_search;
      }
      return new FavoritesBinding((CoordinatorLayout) rootView, appBar, errorLayout, list, loader, refreshLayout,
          toolbar);
    }
    // Uses the resource name of whichever id the break recorded, so the message points at exactly
    // one missing view.
    final String resourceName = rootView.getResources().getResourceName(missingId);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
