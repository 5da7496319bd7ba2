/*
 * Binds the timeline_item_hybrid_detail layout, whose root is itself the image view. inflate
 * builds the view and hands it to bind, and bind only checks for null and casts.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import be.joefm.app.R;

import nl.teltetro.ui.base.QImageView;

/**
 * View binding for the {@code timeline_item_hybrid_detail} layout.
 */
public final class HybridDetailItemBinding implements ViewBinding {
  @NonNull
  public final QImageView root;

  @NonNull
  public final QImageView imageView;

  public HybridDetailItemBinding(@NonNull QImageView rootView, @NonNull QImageView imageView) {
    this.root = rootView;
    this.imageView = imageView;
  }

  @NonNull
  @Override
  public QImageView getRoot() {
    return root;
  }

  @NonNull
  public static HybridDetailItemBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    QImageView imageView = (QImageView) rootView;

    // The same view is passed twice, so root and imageView refer to one object.
    return new HybridDetailItemBinding(imageView, imageView);
  }

  @NonNull
  public static HybridDetailItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root rather than the parent,
    // which bind needs. The parent still supplies layout params, and attaching is done by hand
    // below.
    View root = inflater.inflate(R.layout.timeline_item_hybrid_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
