/*
 * Holds typed references to the crop screen's crop view, loader container, toolbar and use-image
 * button under a LinearLayout root. The inflate overloads build the hierarchy and pass its root to
 * bind, which looks up each child by id and either returns a complete binding or throws, naming
 * the first id it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import be.joefm.app.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.steelkiwi.cropiwa.CropIwaView;

public final class CropImageBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final CropIwaView cropImageView;

  public final FrameLayout loaderContainer;

  public final Toolbar toolbar;

  public final TextView useImageButton;

  public CropImageBinding(LinearLayout rootView, CropIwaView cropImageView,
      FrameLayout loaderContainer, Toolbar toolbar, TextView useImageButton) {
    this.rootView = rootView;
    this.cropImageView = cropImageView;
    this.loaderContainer = loaderContainer;
    this.toolbar = toolbar;
    this.useImageButton = useImageButton;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static CropImageBinding inflate(LayoutInflater inflater) {
    // With no parent, the root is inflated without a parent's layout params and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  public static CropImageBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing false keeps the returned view as the layout root rather than parent. A true flag
    // then attaches it through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.crop_image_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CropImageBinding bind(View rootView) {
    int id;
    // Each step records its id before the lookup, so a break leaves id at the first missing view.
    // With cropImageLoader and cropImageToolbar both absent, cropImageLoader is the one reported.
    missingId: {
      id = R.id.cropImage;
      CropIwaView cropImageView = ViewBindings.findChildViewById(rootView, id);
      if (cropImageView == null) {
        break missingId;
      }

      id = R.id.cropImageLoader;
      FrameLayout loaderContainer = ViewBindings.findChildViewById(rootView, id);
      if (loaderContainer == null) {
        break missingId;
      }

      id = R.id.cropImageToolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.cropImageToolbarUseImage;
      TextView useImageButton = ViewBindings.findChildViewById(rootView, id);
      if (useImageButton == null) {
        break missingId;
      }

      return new CropImageBinding((LinearLayout) rootView, cropImageView, loaderContainer, toolbar,
          useImageButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
