/*
 * Binds a dialog layout: a LinearLayout root with a header frame, title, description, action text,
 * a text input, a close icon, and positive and negative buttons. bind resolves all eight children
 * from the given root in one pass. It returns the holder, or throws a NullPointerException naming
 * the first id it could not find. No inflate method is offered, so callers supply an already
 * inflated view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.joefm.app.R;

/**
 * Some field names differ from their layout ids, for example closeButton maps to dialogCloseIcon
 * and inputEditText to promptInputEditText, so trace a field back to the layout by the id used in
 * bind.
 */
public final class DialogBinding implements ViewBinding {
      @NonNull
  public final LinearLayout root;

      @NonNull
  public final TextView actionText;

      @NonNull
  public final Button negativeButton;

      @NonNull
  public final Button positiveButton;

      @NonNull
  public final ImageButton closeButton;

      @NonNull
  public final TextView description;

      @NonNull
  public final FrameLayout header;

      @NonNull
  public final TextView title;

      @NonNull
  public final EditText inputEditText;

  /**
   * Parameters follow the field order, which is also bind's lookup order. Three are TextView and
   * two are Button, so swapping, say, negativeButton and positiveButton compiles silently.
   */
  public DialogBinding(@NonNull final LinearLayout root, @NonNull final TextView actionText,
      @NonNull final Button negativeButton, @NonNull final Button positiveButton,
      @NonNull final ImageButton closeButton, @NonNull final TextView description,
      @NonNull final FrameLayout header, @NonNull final TextView title,
      @NonNull final EditText inputEditText) {
    this.root = root;
    this.actionText = actionText;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
    this.closeButton = closeButton;
    this.description = description;
    this.header = header;
    this.title = title;
    this.inputEditText = inputEditText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

      /**
       * All eight children are required, and rootView must be a LinearLayout for the cast on
       * return.
       */
      public static DialogBinding bind(@NonNull final View rootView) {
        @IdRes final int missingId;
    // Ids are searched alphabetically: dialogActionText, dialogButtonNegative,
    // dialogButtonPositive, dialogCloseIcon, dialogDescription, dialogHeader, dialogTitle,
    // promptInputEditText. If both buttons are missing, the message names only
    // dialogButtonNegative.
    missingId_search: {
              final TextView actionText = ViewBindings.findChildViewById(rootView, R.id.dialogActionText);
      if (actionText == null) {
        missingId = R.id.dialogActionText;
        break missingId_search;
      }
              final Button negativeButton = ViewBindings.findChildViewById(rootView, R.id.dialogButtonNegative);
      if (negativeButton == null) {
        missingId = R.id.dialogButtonNegative;
        break missingId_search;
      }
              final Button positiveButton = ViewBindings.findChildViewById(rootView, R.id.dialogButtonPositive);
      if (positiveButton == null) {
        missingId = R.id.dialogButtonPositive;
        break missingId_search;
      }
              final ImageButton closeButton = ViewBindings.findChildViewById(rootView, R.id.dialogCloseIcon);
      if (closeButton == null) {
        missingId = R.id.dialogCloseIcon;
        break missingId_search;
      }
              final TextView description = ViewBindings.findChildViewById(rootView, R.id.dialogDescription);
      if (description == null) {
        missingId = R.id.dialogDescription;
        break missingId_search;
      }
              final FrameLayout header = ViewBindings.findChildViewById(rootView, R.id.dialogHeader);
      if (header == null) {
        missingId = R.id.dialogHeader;
        break missingId_search;
      }
              final TextView title = ViewBindings.findChildViewById(rootView, R.id.dialogTitle);
      if (title == null) {
        missingId = R.id.dialogTitle;
        break missingId_search;
      }
              // The input field is checked last, so a layout that has every other child but no
              // input fails here with promptInputEditText named.
              final EditText inputEditText = ViewBindings.findChildViewById(rootView, R.id.promptInputEditText);
      if (inputEditText == null) {
        missingId = R.id.promptInputEditText;
        break missingId_search;
      }
      return new DialogBinding((LinearLayout) rootView, actionText, negativeButton, positiveButton,
          closeButton, description, header, title, inputEditText);
    }
    // missingId is definitely assigned here, because only the breaks above lead past the return.
    final String resourceName = rootView.getResources().getResourceName(missingId);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
