/*
 * Holds typed references to a dialog layout's LinearLayout root and its two TextView options, so
 * callers reach them without repeated id lookups. Either inflate overload builds the view tree and
 * hands it to bind. bind resolves both children once, then either returns a filled binding or
 * throws.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.joefm.app.R;

/**
 * All fields are final and set once by the constructor, and each points into the view tree that
 * bind received.
 */
public final class AvatarDialogBinding implements ViewBinding {
  public final LinearLayout rootView;

      @NonNull
  public final TextView myQDialogChooseExisting;

      @NonNull
  public final TextView myQDialogTakePicture;

  public AvatarDialogBinding(final LinearLayout rootView,
                              final TextView myQDialogChooseExisting, final TextView myQDialogTakePicture) {
    this.rootView = rootView;
    this.myQDialogChooseExisting = myQDialogChooseExisting;
    this.myQDialogTakePicture = myQDialogTakePicture;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

      /**
       * Looks up choose-existing first and take-picture second, and stops at the first one not
       * found, so if both are absent the error names only myQDialogChooseExisting. rootView must
       * be a LinearLayout, or the cast on return throws ClassCastException after both lookups
       * succeed.
       */
      public static AvatarDialogBinding bind(@NonNull final View rootView) {
    @IdRes final int missingId;
    
    // Any failed lookup breaks out of this labeled block with missingId set, so the single throw
    // below serves every child.
    missingId_search: {
        final TextView myQDialogChooseExisting = (TextView)ViewBindings.findChildViewById(rootView, R.id.myQDialogChooseExisting);
              if (myQDialogChooseExisting == null) {
        missingId = R.id.myQDialogChooseExisting;
        break missingId_search;
      }

        final TextView myQDialogTakePicture = (TextView)ViewBindings.findChildViewById(rootView, R.id.myQDialogTakePicture);
              if (myQDialogTakePicture == null) {
        missingId = R.id.myQDialogTakePicture;
        break missingId_search;
      }
    
      return new AvatarDialogBinding((LinearLayout) rootView, myQDialogChooseExisting, myQDialogTakePicture);
          }

    
    // Only a break reaches this point, so missingId is always assigned; getResourceName turns the
    // numeric id into a readable name for the message.
    final String resourceName = rootView.getResources().getResourceName(missingId);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

    @SuppressWarnings("UnusedReturnValue")
      public static AvatarDialogBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Inflates without attaching, so a non-null parent only supplies layout params; when
    // attachToParent is true, parent must be non-null or addView throws NullPointerException.
    final View root = inflater.inflate(R.layout.myq_avatar_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
          }
    return bind(root);
      }

    /**
     * With a null parent, LayoutInflater builds no parent-derived layout params for the layout's
     * root view.
     */
    public static AvatarDialogBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }
}
