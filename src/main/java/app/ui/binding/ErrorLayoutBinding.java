/*
 * Binds an error view whose layout is inflated straight into a supplied parent, so the binding's
 * root is that parent and not a view of its own. inflate attaches the layout to parent. bind then
 * searches parent for the container, title, message text and retry button. A missing child aborts
 * with a NullPointerException naming its id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.joefm.app.R;

/**
 * Holds whatever View was passed to bind; after inflate this is the parent ViewGroup, not a view
 * created from the layout.
 */
public final class ErrorLayoutBinding implements ViewBinding {
  public final View rootView;

      @NonNull
  public final LinearLayout errorContainer;

      @NonNull
  public final TextView errorText;

      @NonNull
  public final TextView errorTitle;

      @NonNull
  public final Button retryButton;

  public ErrorLayoutBinding(final View rootView,
                             final LinearLayout errorContainer,
                             final TextView errorText, final TextView errorTitle,
                             final Button retryButton) {
    this.rootView = rootView;
    this.errorContainer = errorContainer;
    this.errorText = errorText;
    this.errorTitle = errorTitle;
    this.retryButton = retryButton;
  }

    @Override
    public View getRoot() {
        return rootView;
      }

      /**
       * Does no cast on the root, so it works on a parent that received the layout. Lookup order
       * is errorContainer, errorText, errorTitle, retryButton, and the first missing one is
       * reported.
       */
      public static ErrorLayoutBinding bind(@NonNull final View rootView) {
    @IdRes final int missingId;
    
    missingId_search: {
        final LinearLayout errorContainer = (LinearLayout)ViewBindings.findChildViewById(rootView, R.id.errorContainer);
              if (errorContainer == null) {
        missingId = R.id.errorContainer;
        break missingId_search;
      }

        final TextView errorText = (TextView)ViewBindings.findChildViewById(rootView, R.id.errorText);
              if (errorText == null) {
        missingId = R.id.errorText;
        break missingId_search;
      }

        final TextView errorTitle = (TextView)ViewBindings.findChildViewById(rootView, R.id.errorTitle);
              if (errorTitle == null) {
        missingId = R.id.errorTitle;
        break missingId_search;
      }

        final Button retryButton = (Button)ViewBindings.findChildViewById(rootView, R.id.retryButton);
              if (retryButton == null) {
        missingId = R.id.retryButton;
        break missingId_search;
      }
    
      return new ErrorLayoutBinding(rootView, errorContainer, errorText, errorTitle, retryButton);
          }

    
    final String resourceName = rootView.getResources().getResourceName(missingId);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

    @SuppressWarnings("UnusedReturnValue")
      public static ErrorLayoutBinding inflate(@NonNull final LayoutInflater inflater,
      @NonNull final ViewGroup parent) {
    // The @NonNull annotation is not enforced at runtime, so this check fails fast with the
    // message "parent" before anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
          }
    // The two-argument inflate attaches the new views to a non-null parent; calling this twice on
    // one parent adds a second set of them.
    inflater.inflate(R.layout.error_layout, parent);
    // Binds the parent rather than inflate's return value, so getRoot later returns parent.
    return bind(parent);
      }
}
