/*
 * Binds the views of the preview image activity layout, whose root is a LinearLayout: an image
 * view, a caption field, a send button, a toolbar, a loader frame and a background view. inflate
 * builds a new view tree, optionally adds it to a parent, and hands it to bind. bind looks up six
 * IDs in order and either returns the binding or throws naming the first missing one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.joefm.app.R;

import com.github.chrisbanes.photoview.PhotoView;

/**
 * Class to bind the preview_image_activity.xml to views.
 */
public final class PreviewImageBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final View bottomBarInputBackground;

  @NonNull
  public final FrameLayout imagePreviewLoader;

  @NonNull
  public final PhotoView previewImage;

  @NonNull
  public final EditText previewImageCaptionInput;

  @NonNull
  public final ImageButton previewImageSendButton;

  @NonNull
  public final Toolbar previewImageToolbar;

  public PreviewImageBinding(@NonNull LinearLayout rootView,
      @NonNull View bottomBarInputBackground, @NonNull FrameLayout imagePreviewLoader,
      @NonNull PhotoView previewImage, @NonNull EditText previewImageCaptionInput,
      @NonNull ImageButton previewImageSendButton, @NonNull Toolbar previewImageToolbar) {
    this.rootView = rootView;
    this.bottomBarInputBackground = bottomBarInputBackground;
    this.imagePreviewLoader = imagePreviewLoader;
    this.previewImage = previewImage;
    this.previewImageCaptionInput = previewImageCaptionInput;
    this.previewImageSendButton = previewImageSendButton;
    this.previewImageToolbar = previewImageToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreviewImageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bottomBarInputBackground;
      View bottomBarInputBackground = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarInputBackground == null) {
        break missingId;
      }

      id = R.id.imagePreviewLoader;
      FrameLayout imagePreviewLoader = ViewBindings.findChildViewById(rootView, id);
      if (imagePreviewLoader == null) {
        break missingId;
      }

      id = R.id.previewImage;
      PhotoView previewImage = ViewBindings.findChildViewById(rootView, id);
      if (previewImage == null) {
        break missingId;
      }

      id = R.id.previewImageCaptionInput;
      EditText previewImageCaptionInput = ViewBindings.findChildViewById(rootView, id);
      if (previewImageCaptionInput == null) {
        break missingId;
      }

      id = R.id.previewImageSendButton;
      ImageButton previewImageSendButton = ViewBindings.findChildViewById(rootView, id);
      if (previewImageSendButton == null) {
        break missingId;
      }

      id = R.id.previewImageToolbar;
      Toolbar previewImageToolbar = ViewBindings.findChildViewById(rootView, id);
      if (previewImageToolbar == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after all six lookups
      // succeed.
      return new PreviewImageBinding((LinearLayout) rootView, bottomBarInputBackground,
          imagePreviewLoader, previewImage, previewImageCaptionInput, previewImageSendButton,
          previewImageToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Builds an unattached tree with no parent, so the layout parameters declared on the root are
   * not resolved against any parent.
   */
  @NonNull
  public static PreviewImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot set to false, so the returned view is the layout's own root, which
   * bind then casts to LinearLayout.
   */
  @NonNull
  public static PreviewImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching lets the inflater build layout parameters from it, so sizes
    // declared on the root take effect when the view is added below.
    View root = inflater.inflate(R.layout.preview_image_activity, parent, false);
    // The view is added after inflation rather than through the inflater so that root keeps
    // pointing at the new view. With attachToRoot set to true, the inflater would return parent
    // instead.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind receives the new root, not parent, so the lookups stay inside this layout even when
    // parent holds other children.
    return bind(root);
  }
}
