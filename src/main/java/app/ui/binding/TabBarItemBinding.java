/*
 * Binds a tab bar item whose root LinearLayout also serves as its container field, plus a
 * guideline, an icon, a label and a badge. inflate creates the item detached and optionally adds
 * it to a parent. It then calls bind, which resolves the four children by id and returns the
 * holder or throws naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.joefm.app.R;

public final class TabBarItemBinding implements ViewBinding {
      @NonNull
  public final LinearLayout root;

      /**
       * Always the same object as root, because bind assigns the cast root to both fields instead
       * of looking container up by id.
       */
      @NonNull
  public final LinearLayout container;

      @NonNull
  public final TextView badge;

      @NonNull
  public final Guideline half;

      @NonNull
  public final ImageView icon;

      @NonNull
  public final TextView label;

  /**
   * Parameter order is root, half, container, badge, icon, label, which differs from the field
   * order.
   */
  public TabBarItemBinding(@NonNull final LinearLayout root, @NonNull final Guideline half,
      @NonNull final LinearLayout container, @NonNull final TextView badge,
      @NonNull final ImageView icon, @NonNull final TextView label) {
    this.root = root;
    this.container = container;
    this.half = half;
    this.badge = badge;
    this.icon = icon;
    this.label = label;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

      /**
       * Requires half, tabBarBadge, tabBarIcon and tabBarLabel, checked in that order, and throws
       * naming the first one absent.
       */
      public static TabBarItemBinding bind(@NonNull final View rootView) {
    @IdRes final int missingId;
    missingId_search: {
              final Guideline half = ViewBindings.findChildViewById(rootView, R.id.half);
      if (half == null) {
        missingId = R.id.half;
        break missingId_search;
      }
              // The cast runs after the half lookup, so a missing half is reported even when the
              // root is not a LinearLayout; otherwise a non-LinearLayout root throws
              // ClassCastException here.
              final LinearLayout container = (LinearLayout) rootView;
              final TextView badge = ViewBindings.findChildViewById(rootView, R.id.tabBarBadge);
      if (badge == null) {
        missingId = R.id.tabBarBadge;
        break missingId_search;
      }
              final ImageView icon = ViewBindings.findChildViewById(rootView, R.id.tabBarIcon);
      if (icon == null) {
        missingId = R.id.tabBarIcon;
        break missingId_search;
      }
              final TextView label = ViewBindings.findChildViewById(rootView, R.id.tabBarLabel);
      if (label == null) {
        missingId = R.id.tabBarLabel;
        break missingId_search;
      }
      // Passes the same LinearLayout as both root and container, so changes made through either
      // field affect that one view.
      return new TabBarItemBinding(container, half, container, badge, icon, label);
    }
    final String resourceName = rootView.getResources().getResourceName(missingId);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

    public static TabBarItemBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Inflates detached so a non-null parent only supplies layout params; when attachToParent is
    // true, parent must be non-null or addView throws.
    final View root = inflater.inflate(R.layout.navigation_tabbar_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
