/*
 * Wraps an account screen layout whose root must be a CoordinatorLayout, giving typed access to
 * its app bar, toolbar, scroll view and two text views. Only bind is offered. The caller inflates
 * the layout, and bind resolves each child by id, returning a complete binding or throwing for the
 * first id it cannot find.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import be.joefm.app.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import nl.teltetro.ui.base.QToolbar;

public final class MyAccountBinding implements ViewBinding {
  /**
   * Typed as CoordinatorLayout so that getRoot returns it without a cast at the call site.
   */
  public final CoordinatorLayout rootView;

  public final AppBarLayout appBarLayout;

  public final TextView deleteText;

  public final TextView detailsText;

  public final QToolbar toolbar;

  public final NestedScrollView scrollView;

  public MyAccountBinding(CoordinatorLayout rootView, AppBarLayout appBarLayout,
      TextView deleteText, TextView detailsText, QToolbar toolbar, NestedScrollView scrollView) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.deleteText = deleteText;
    this.detailsText = detailsText;
    this.toolbar = toolbar;
    this.scrollView = scrollView;
  }

  @Override
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static MyAccountBinding bind(View rootView) {
    int id;
    // The order of lookups decides which id is reported. With myAccountDelete and
    // settingsScrollView both absent, the message names myAccountDelete.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.myAccountDelete;
      TextView deleteText = ViewBindings.findChildViewById(rootView, id);
      if (deleteText == null) {
        break missingId;
      }

      id = R.id.myAccountDetails;
      TextView detailsText = ViewBindings.findChildViewById(rootView, id);
      if (detailsText == null) {
        break missingId;
      }

      id = R.id.myAccountToolbar;
      QToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.settingsScrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // The cast runs only once all five children exist. A ViewGroup root of another type then
      // fails with ClassCastException.
      return new MyAccountBinding((CoordinatorLayout) rootView, appBarLayout, deleteText,
          detailsText, toolbar, scrollView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
