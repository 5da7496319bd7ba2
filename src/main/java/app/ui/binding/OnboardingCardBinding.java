/*
 * Binds one onboarding card: a ConstraintLayout root with an image, a title and a description.
 * inflate creates the card and passes it to bind. bind looks up the three children and returns the
 * holder, or throws naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.joefm.app.R;

public final class OnboardingCardBinding implements ViewBinding {
      @NonNull
  public final ConstraintLayout root;

      @NonNull
  public final ImageView cardImage;

      @NonNull
  public final TextView description;

      @NonNull
  public final TextView title;

  /**
   * Field names drop the suffix the ids carry, for example cardImage is bound from cardImageView
   * and title from titleTextView.
   */
  public OnboardingCardBinding(@NonNull final ConstraintLayout root,
      @NonNull final ImageView cardImage, @NonNull final TextView description,
      @NonNull final TextView title) {
    this.root = root;
    this.cardImage = cardImage;
    this.description = description;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

      /**
       * Lookup order is cardImageView, descriptionTextView, titleTextView, and the root must be a
       * ConstraintLayout for the cast on return.
       */
      public static OnboardingCardBinding bind(@NonNull final View rootView) {
        @IdRes final int missingId;
    missingId_search: {
              final ImageView cardImage = ViewBindings.findChildViewById(rootView, R.id.cardImageView);
      if (cardImage == null) {
        missingId = R.id.cardImageView;
        break missingId_search;
      }
              final TextView description = ViewBindings.findChildViewById(rootView, R.id.descriptionTextView);
      if (description == null) {
        missingId = R.id.descriptionTextView;
        break missingId_search;
      }
              final TextView title = ViewBindings.findChildViewById(rootView, R.id.titleTextView);
      if (title == null) {
        missingId = R.id.titleTextView;
        break missingId_search;
      }
      return new OnboardingCardBinding((ConstraintLayout) rootView, cardImage, description, title);
    }
    final String resourceName = rootView.getResources().getResourceName(missingId);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

    public static OnboardingCardBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Always inflates detached, so a given parent only shapes the root's layout params, and any
    // attaching is done by hand below.
    final View root = inflater.inflate(R.layout.onboarding_card_item, parent, false);
    // With attachToParent true, a null parent makes addView throw NullPointerException, so pass a
    // parent whenever attaching.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
