/*
 * Gives typed access to three children of a layout whose root is a CoordinatorLayout: a fragment
 * container, a title text and a toolbar. bind looks each child up by ID in a fixed order and
 * builds the binding only when all three are found. If one is absent, it throws an exception
 * naming the first missing ID. getRoot hands back the root so it can be used as a content view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.joefm.app.R;

import com.google.android.material.appbar.MaterialToolbar;

/**
 * Class to bind the views of its layout.
 */
public final class FragmentContainerBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final FragmentContainerView fragmentContainerView;

  @NonNull
  public final TextView title;

  @NonNull
  public final MaterialToolbar toolbar;

  public FragmentContainerBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FragmentContainerView fragmentContainerView, @NonNull TextView title,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.fragmentContainerView = fragmentContainerView;
    this.title = title;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContainerBinding bind(@NonNull View rootView) {
    // id holds the ID of the lookup in progress, so after a break it still names the missing view.
    // For example, if the container and title are found but the toolbar is not, the message
    // carries the full resource name of toolbar.
    int id;
    missingId: {
      id = R.id.fragment_container_view;
      FragmentContainerView fragmentContainerView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast last, so a root that is not a CoordinatorLayout fails with
      // ClassCastException only after all three children were found.
      return new FragmentContainerBinding((CoordinatorLayout) rootView, fragmentContainerView,
          title, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
