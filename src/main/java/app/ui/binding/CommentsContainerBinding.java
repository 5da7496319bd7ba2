/*
 * Binds a view already inflated from a layout whose root is a CoordinatorLayout holding an app
 * bar, a toolbar and a fragment container. No inflate method is offered, so callers inflate the
 * layout themselves and pass its root to bind. bind fetches the three children by id in order and
 * throws on the first one that is missing.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.joefm.app.R;

import com.google.android.material.appbar.AppBarLayout;

public final class CommentsContainerBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final Toolbar commentsToolbar;

  @NonNull
  public final FragmentContainerView fragmentContainerView;

  public CommentsContainerBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull Toolbar commentsToolbar,
      @NonNull FragmentContainerView fragmentContainerView) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.commentsToolbar = commentsToolbar;
    this.fragmentContainerView = fragmentContainerView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommentsContainerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // appBarLayout is checked first, so a root lacking both it and the toolbar reports only
      // appBarLayout.
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.commentsToolbar;
      Toolbar commentsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (commentsToolbar == null) {
        break missingId;
      }

      // This resource name uses underscores while the field is camel case; the lookup goes by the
      // resource id alone, not by the field name.
      id = R.id.fragment_container_view;
      FragmentContainerView fragmentContainerView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerView == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout; a root of another class throws ClassCastException
      // once all three children have been found.
      return new CommentsContainerBinding((CoordinatorLayout) rootView, appBarLayout, commentsToolbar, fragmentContainerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
