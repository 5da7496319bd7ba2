/*
 * Binds the horizontal_rating_view layout, whose two thumb ImageViews are inflated straight into a
 * caller-supplied parent. Here inflate takes no attach flag: the parent is required, the layout's
 * views are added to it, and the parent itself becomes the binding's root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import be.joefm.app.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class HorizontalRatingViewBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final ImageView thumbsDown;

  @NonNull
  public final ImageView thumbsUp;

  public HorizontalRatingViewBinding(@NonNull View rootView, @NonNull ImageView thumbsDown,
      @NonNull ImageView thumbsUp) {
    this.rootView = rootView;
    this.thumbsDown = thumbsDown;
    this.thumbsUp = thumbsUp;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static HorizontalRatingViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent, the two-argument inflate adds the layout's views to parent. That
    // makes parent the view searched for the thumbs and the one kept as rootView.
    inflater.inflate(R.layout.horizontal_rating_view, parent);
    return bind(parent);
  }

  @NonNull
  public static HorizontalRatingViewBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    missingId: {
      id = R.id.thumbsDown;
      ImageView thumbsDown = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (thumbsDown == null) {
        break missingId;
      }

      id = R.id.thumbsUp;
      ImageView thumbsUp = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (thumbsUp == null) {
        break missingId;
      }

      // rootView is stored as given, with no cast, because the root here can be any View, such as
      // the caller's parent.
      return new HorizontalRatingViewBinding(rootView, thumbsDown, thumbsUp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
