/*
 * Binds the image_detail_item layout, a FrameLayout holding an error view, a PhotoView and a
 * loader. inflate builds the hierarchy and hands it to bind. bind finds the three children by id
 * in order and throws naming the first one missing, so the fields of a returned binding are never
 * null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import be.joefm.app.R;

import com.github.chrisbanes.photoview.PhotoView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.teltetro.ui.base.QErrorLayout;
import nl.teltetro.ui.base.QLoader;

public final class ImageDetailItemBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final QErrorLayout imageDetailError;

  @NonNull
  public final PhotoView imageDetailImage;

  @NonNull
  public final QLoader imageDetailLoader;

  public ImageDetailItemBinding(@NonNull FrameLayout rootView,
      @NonNull QErrorLayout imageDetailError, @NonNull PhotoView imageDetailImage,
      @NonNull QLoader imageDetailLoader) {
    this.rootView = rootView;
    this.imageDetailError = imageDetailError;
    this.imageDetailImage = imageDetailImage;
    this.imageDetailLoader = imageDetailLoader;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageDetailItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the inflated root as the return value, and parent, if given, only supplies
    // layout params. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.image_detail_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageDetailItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each id assignment comes before its lookup, so on break id names the first missing view. For
    // example, with imageDetailImage absent, the error lookup passes and id stays
    // R.id.imageDetailImage.
    missingId: {
      id = R.id.imageDetailError;
      QErrorLayout imageDetailError = ViewBindings.findChildViewById(rootView, id);
      if (imageDetailError == null) {
        break missingId;
      }

      id = R.id.imageDetailImage;
      PhotoView imageDetailImage = ViewBindings.findChildViewById(rootView, id);
      if (imageDetailImage == null) {
        break missingId;
      }

      id = R.id.imageDetailLoader;
      QLoader imageDetailLoader = ViewBindings.findChildViewById(rootView, id);
      if (imageDetailLoader == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the root is not a FrameLayout.
      return new ImageDetailItemBinding((FrameLayout) rootView, imageDetailError, imageDetailImage,
          imageDetailLoader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
