/*
 * Wraps the timeline_item_mgp layout, whose top view is an MgpView, in a typed holder. Only the
 * three-argument inflate exists: it inflates the layout, attaches the root on request, and passes
 * it to bind. bind stores that same MgpView as both rootView and mgpView, with no child lookup.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import be.joefm.app.R;

import androidx.viewbinding.ViewBinding;

import nl.teltetro.ui.mgp.MgpView;

public final class TimelineItemMgpBinding implements ViewBinding {
  @NonNull
  public final MgpView rootView;

  @NonNull
  public final MgpView mgpView;

  public TimelineItemMgpBinding(@NonNull MgpView rootView, @NonNull MgpView mgpView) {
    this.rootView = rootView;
    this.mgpView = mgpView;
  }

  @Override
  @NonNull
  public MgpView getRoot() {
    return rootView;
  }

  @NonNull
  public static TimelineItemMgpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root layout params from parent without
    // adding it. The addView below attaches it only when asked, which requires a non-null parent.
    View root = inflater.inflate(R.layout.timeline_item_mgp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimelineItemMgpBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    MgpView mgpView = (MgpView) rootView;

    return new TimelineItemMgpBinding((MgpView) rootView, mgpView);
  }
}
