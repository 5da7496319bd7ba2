/*
 * Gives typed access to the timeline_item_poll layout, whose whole content is one PollView, so
 * rootView and poll are the same object. inflate creates it, and bind null-checks and casts the
 * root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import be.joefm.app.R;

import androidx.viewbinding.ViewBinding;

import nl.teltetro.ui.poll.PollView;

public final class TimelinePollBinding implements ViewBinding {
  @NonNull
  public final PollView rootView;

  @NonNull
  public final PollView poll;

  public TimelinePollBinding(@NonNull PollView rootView, @NonNull PollView poll) {
    this.rootView = rootView;
    this.poll = poll;
  }

  @Override
  @NonNull
  public PollView getRoot() {
    return rootView;
  }

  @NonNull
  public static TimelinePollBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False returns the PollView itself. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.timeline_item_poll, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimelinePollBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a PollView.
    PollView poll = (PollView) rootView;

    return new TimelinePollBinding((PollView) rootView, poll);
  }
}
