/*
 * Binds a poll view: a header image, title, description, a container for answers, a divider, and a
 * footer with an icon and text. The layout is inflated straight into a supplied parent, and bind
 * resolves all eight children from that parent. Filling the answers container and the footer is
 * left to whoever holds the binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.joefm.app.R;

/**
 * Every child is required, so a layout variant must keep all eight ids or bind throws.
 */
public final class PollViewBinding implements ViewBinding {
  public final View rootView;

      @NonNull
  public final LinearLayout answersContainer;

      @NonNull
  public final View bottomDivider;

      @NonNull
  public final TextView description;

      @NonNull
  public final LinearLayout footerContainer;

      @NonNull
  public final ImageView footerIcon;

      @NonNull
  public final TextView footerText;

      @NonNull
  public final ImageView headerImage;

      @NonNull
  public final TextView title;

  /**
   * Parameters follow bind's lookup order, which is alphabetical by id. Three are TextView, two
   * ImageView and two LinearLayout, so the compiler will not catch a swap within a type.
   */
  public PollViewBinding(final View rootView,
                          final LinearLayout answersContainer,
                          final View bottomDivider, final TextView description,
                          final LinearLayout footerContainer, final ImageView footerIcon,
                          final TextView footerText, final ImageView headerImage,
                          final TextView title) {
    this.rootView = rootView;
    this.answersContainer = answersContainer;
    this.bottomDivider = bottomDivider;
    this.description = description;
    this.footerContainer = footerContainer;
    this.footerIcon = footerIcon;
    this.footerText = footerText;
    this.headerImage = headerImage;
    this.title = title;
  }

    @Override
    public View getRoot() {
        return rootView;
      }

      /**
       * The root is kept as a plain View with no cast, so bind accepts any container holding these
       * ids, including the parent used by inflate.
       */
      public static PollViewBinding bind(@NonNull final View rootView) {
    @IdRes final int missingId;
    
    missingId_search: {
        final LinearLayout answersContainer = (LinearLayout)ViewBindings.findChildViewById(rootView, R.id.pollAnswersContainer);
              if (answersContainer == null) {
        missingId = R.id.pollAnswersContainer;
        break missingId_search;
      }

        // The target type is View, so this lookup can fail only by absence, never by a class
        // mismatch.
        final View bottomDivider = ViewBindings.findChildViewById(rootView, R.id.pollBottomDivider);
              if (bottomDivider == null) {
        missingId = R.id.pollBottomDivider;
        break missingId_search;
      }

        final TextView description = (TextView)ViewBindings.findChildViewById(rootView, R.id.pollDescription);
              if (description == null) {
        missingId = R.id.pollDescription;
        break missingId_search;
      }

        final LinearLayout footerContainer = (LinearLayout)ViewBindings.findChildViewById(rootView, R.id.pollFooterContainer);
              if (footerContainer == null) {
        missingId = R.id.pollFooterContainer;
        break missingId_search;
      }

        final ImageView footerIcon = (ImageView)ViewBindings.findChildViewById(rootView, R.id.pollFooterIcon);
              if (footerIcon == null) {
        missingId = R.id.pollFooterIcon;
        break missingId_search;
      }

        final TextView footerText = (TextView)ViewBindings.findChildViewById(rootView, R.id.pollFooterText);
              if (footerText == null) {
        missingId = R.id.pollFooterText;
        break missingId_search;
      }

        final ImageView headerImage = (ImageView)ViewBindings.findChildViewById(rootView, R.id.pollHeaderImage);
              if (headerImage == null) {
        missingId = R.id.pollHeaderImage;
        break missingId_search;
      }

        final TextView title = (TextView)ViewBindings.findChildViewById(rootView, R.id.pollTitle);
              if (title == null) {
        missingId = R.id.pollTitle;
        break missingId_search;
      }
    
      // Reached only when all eight lookups returned non-null, so no field of the result is null.
      return new PollViewBinding(rootView, answersContainer, bottomDivider, description, footerContainer, footerIcon, footerText, headerImage, title);
          }

    
    // Names the first absent id in lookup order; for example, if pollFooterIcon and pollTitle are
    // both missing, it names pollFooterIcon.
    final String resourceName = rootView.getResources().getResourceName(missingId);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

    @SuppressWarnings("UnusedReturnValue")
      public static PollViewBinding inflate(@NonNull final LayoutInflater inflater,
      @NonNull final ViewGroup parent) {
    // The annotation is not checked at runtime, so this throws with the message "parent" before
    // inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
          }
    // The two-argument inflate attaches the views to parent; its return value is not needed
    // because parent is bound directly.
    inflater.inflate(R.layout.view_poll, parent);
    return bind(parent);
      }
}
