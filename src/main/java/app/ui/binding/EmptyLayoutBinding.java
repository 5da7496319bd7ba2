/*
 * Wraps an inflated layout whose root is a LinearLayout and exposes only that root, since there
 * are no child views to look up.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * View binding for a linear layout without bound child views.
 */
public final class EmptyLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  public EmptyLayoutBinding(@NonNull LinearLayout rootView) {
    this.root = rootView;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static EmptyLayoutBinding bind(@NonNull View rootView) {
    // Casting null would succeed, so this check is what keeps a null root out of the binding.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new EmptyLayoutBinding((LinearLayout) rootView);
  }
}
