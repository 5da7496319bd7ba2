/*
 * Binds a dialog layout the caller has already inflated, whose root must be a LinearLayout, and
 * exposes its gallery, photo and video buttons as typed fields. There is no inflate method, so
 * bind is the only entry point; it either returns a complete binding or throws.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import be.joefm.app.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MessageExtrasDialogBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final TextView galleryButton;

  public final TextView photoButton;

  public final TextView videoButton;

  public MessageExtrasDialogBinding(LinearLayout rootView, TextView galleryButton,
      TextView photoButton, TextView videoButton) {
    this.rootView = rootView;
    this.galleryButton = galleryButton;
    this.photoButton = photoButton;
    this.videoButton = videoButton;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static MessageExtrasDialogBinding bind(View rootView) {
    int id;
    // Lookups run gallery, photo, then video. id tracks the current lookup, so the exception names
    // the first missing button and later buttons are not checked.
    missingId: {
      id = R.id.messageExtrasDialogGallery;
      TextView galleryButton = ViewBindings.findChildViewById(rootView, id);
      if (galleryButton == null) {
        break missingId;
      }

      id = R.id.messageExtrasDialogPhoto;
      TextView photoButton = ViewBindings.findChildViewById(rootView, id);
      if (photoButton == null) {
        break missingId;
      }

      id = R.id.messageExtrasDialogVideo;
      TextView videoButton = ViewBindings.findChildViewById(rootView, id);
      if (videoButton == null) {
        break missingId;
      }

      // The cast comes only after all three lookups succeed, so a root of another type that holds
      // all three buttons throws ClassCastException, not the missing-view error.
      return new MessageExtrasDialogBinding((LinearLayout) rootView, galleryButton, photoButton,
          videoButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
