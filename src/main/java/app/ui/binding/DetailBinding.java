/*
 * Binds the detail screen's LinearLayout root to nine required children: an app bar, a back
 * button, a custom play/pause button, a scroll view, an image and four text views. The class
 * offers only bind, so the caller must inflate or otherwise obtain the view tree and pass in its
 * root. bind looks each child up once by id. It then either builds the holder or throws a
 * NullPointerException naming the first absent id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.joefm.app.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.imageview.ShapeableImageView;

import nl.teltetro.ui.base.QPlayButton;

/**
 * Every field is final and set once in the constructor, and getRoot returns the same LinearLayout
 * that was passed to bind.
 */
public final class DetailBinding implements ViewBinding {
      @NonNull
  public final LinearLayout root;

      @NonNull
  public final AppBarLayout appBar;

      @NonNull
  public final ImageButton backButton;

      @NonNull
  public final QPlayButton playPauseButton;

      @NonNull
  public final ScrollView scrollView;

      @NonNull
  public final TextView bigTitle;

      @NonNull
  public final TextView subtitle;

      @NonNull
  public final TextView description;

      @NonNull
  public final ShapeableImageView image;

      @NonNull
  public final TextView title;

  /**
   * Parameter order differs from field order: after backButton come bigTitle, description, image,
   * playPauseButton, scrollView, subtitle, title, which is bind's lookup order. Four parameters
   * share the TextView type, so swapping two of them still compiles; keep call sites in this exact
   * order.
   */
  public DetailBinding(@NonNull final LinearLayout root, @NonNull final AppBarLayout appBar,
      @NonNull final ImageButton backButton, @NonNull final TextView bigTitle,
      @NonNull final TextView description, @NonNull final ShapeableImageView image,
      @NonNull final QPlayButton playPauseButton, @NonNull final ScrollView scrollView,
      @NonNull final TextView subtitle, @NonNull final TextView title) {
    this.root = root;
    this.appBar = appBar;
    this.backButton = backButton;
    this.playPauseButton = playPauseButton;
    this.scrollView = scrollView;
    this.bigTitle = bigTitle;
    this.subtitle = subtitle;
    this.description = description;
    this.image = image;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

      /**
       * rootView must be the layout's LinearLayout root, but the cast happens only on the final
       * return, so a wrong root type shows up as ClassCastException after all nine lookups pass.
       */
      public static DetailBinding bind(@NonNull final View rootView) {
        @IdRes final int missingId;
    // Lookups run alphabetically by id, from appBarLayout to title, and only the first missing id
    // is reported; for example, with both image and title absent, the message names image.
    missingId_search: {
              // findChildViewById is generic, so the result is cast to the assignment's type; a
              // view that has this id but another class throws ClassCastException here instead of
              // taking the missing-id path.
              final AppBarLayout appBar = ViewBindings.findChildViewById(rootView, R.id.appBarLayout);
      if (appBar == null) {
        missingId = R.id.appBarLayout;
        break missingId_search;
      }
              final ImageButton backButton = ViewBindings.findChildViewById(rootView, R.id.backButton);
      if (backButton == null) {
        missingId = R.id.backButton;
        break missingId_search;
      }
              final TextView bigTitle = ViewBindings.findChildViewById(rootView, R.id.bigTitle);
      if (bigTitle == null) {
        missingId = R.id.bigTitle;
        break missingId_search;
      }
              final TextView description = ViewBindings.findChildViewById(rootView, R.id.description);
      if (description == null) {
        missingId = R.id.description;
        break missingId_search;
      }
              final ShapeableImageView image = ViewBindings.findChildViewById(rootView, R.id.image);
      if (image == null) {
        missingId = R.id.image;
        break missingId_search;
      }
              final QPlayButton playPauseButton = ViewBindings.findChildViewById(rootView, R.id.playPauseButton);
      if (playPauseButton == null) {
        missingId = R.id.playPauseButton;
        break missingId_search;
      }
              final ScrollView scrollView = ViewBindings.findChildViewById(rootView, R.id.scrollView);
      if (scrollView == null) {
        missingId = R.id.scrollView;
        break missingId_search;
      }
              final TextView subtitle = ViewBindings.findChildViewById(rootView, R.id.subtitle);
      if (subtitle == null) {
        missingId = R.id.subtitle;
        break missingId_search;
      }
              final TextView title = ViewBindings.findChildViewById(rootView, R.id.title);
      if (title == null) {
        missingId = R.id.title;
        break missingId_search;
      }
      return new DetailBinding((LinearLayout) rootView, appBar, backButton, bigTitle, description, image,
          playPauseButton, scrollView, subtitle, title);
    }
    // Reached only through a break; getResourceName yields the package:type/entry form, which is
    // appended to the message.
    final String resourceName = rootView.getResources().getResourceName(missingId);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
