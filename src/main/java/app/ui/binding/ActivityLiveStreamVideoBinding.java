/*
 * Wraps the activity_live_stream_video layout, whose top view is a FragmentContainerView, in a
 * typed holder. inflate inflates the layout and passes the root to bind. bind looks nothing up and
 * stores the root as both rootView and fragment, so the two fields are the same object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;

import be.joefm.app.R;

import androidx.viewbinding.ViewBinding;

public final class ActivityLiveStreamVideoBinding implements ViewBinding {
  @NonNull
  public final FragmentContainerView rootView;

  @NonNull
  public final FragmentContainerView fragment;

  public ActivityLiveStreamVideoBinding(@NonNull FragmentContainerView rootView,
      @NonNull FragmentContainerView fragment) {
    this.rootView = rootView;
    this.fragment = fragment;
  }

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLiveStreamVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLiveStreamVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_live_stream_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLiveStreamVideoBinding bind(@NonNull View rootView) {
    // This check throws a NullPointerException naming rootView before the cast is reached. A
    // non-null root of another type fails the cast instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    FragmentContainerView fragment = (FragmentContainerView) rootView;

    return new ActivityLiveStreamVideoBinding((FragmentContainerView) rootView, fragment);
  }
}
