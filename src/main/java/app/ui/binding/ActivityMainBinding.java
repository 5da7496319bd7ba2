/*
 * Binds the activity_main layout: a ConstraintLayout root holding a fragment container, a QTabBar,
 * a divider view and a QMiniPlayerView. inflate inflates the layout and forwards the root to bind.
 * bind finds the four children by id in a fixed order and builds the holder only when all are
 * present, so every field is non-null once construction succeeds.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;

import be.joefm.app.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.teltetro.ui.base.QTabBar;
import nl.teltetro.ui2.common.QMiniPlayerView;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FragmentContainerView contentFragment;

  @NonNull
  public final QTabBar mainTabBar;

  @NonNull
  public final View mainTabBarDivider;

  @NonNull
  public final QMiniPlayerView miniPlayer;

  public ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView contentFragment, @NonNull QTabBar mainTabBar,
      @NonNull View mainTabBarDivider, @NonNull QMiniPlayerView miniPlayer) {
    this.rootView = rootView;
    this.contentFragment = contentFragment;
    this.mainTabBar = mainTabBar;
    this.mainTabBarDivider = mainTabBarDivider;
    this.miniPlayer = miniPlayer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the caller must place getRoot() into a
    // hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so root stays the layout's own top view. A given parent only supplies
    // layout params, and the addView below attaches the root. attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // Each failed lookup breaks out of this block, so lookup order decides which id is reported.
    // For example, with both mainTabBar and miniPlayer absent, only mainTabBar is named.
    missingId: {
      id = R.id.contentFragment;
      FragmentContainerView contentFragment = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (contentFragment == null) {
        break missingId;
      }

      id = R.id.mainTabBar;
      QTabBar mainTabBar = (QTabBar) ViewBindings.findChildViewById(rootView, id);
      if (mainTabBar == null) {
        break missingId;
      }

      id = R.id.mainTabBarDivider;
      // The divider is kept as a plain View, so it needs no cast and any view class with this id
      // is accepted.
      View mainTabBarDivider = ViewBindings.findChildViewById(rootView, id);
      if (mainTabBarDivider == null) {
        break missingId;
      }

      id = R.id.miniPlayer;
      QMiniPlayerView miniPlayer = (QMiniPlayerView) ViewBindings.findChildViewById(rootView, id);
      if (miniPlayer == null) {
        break missingId;
      }

      return new ActivityMainBinding((ConstraintLayout) rootView, contentFragment, mainTabBar,
          mainTabBarDivider, miniPlayer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
