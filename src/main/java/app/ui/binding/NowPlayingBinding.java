/*
 * Binds a CoordinatorLayout-rooted view tree: a back button, a scrolling content area, a header
 * image, artist and song title texts, an offline toast, a HorizontalRatingView, a shadow view and
 * a toolbar. Only bind is provided, so the layout is inflated elsewhere and its root is passed in.
 * bind resolves the ten children by id one after another and returns the holder only when all are
 * found. The first missing one ends the search and is reported by resource name.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import be.joefm.app.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.teltetro.ui.base.HorizontalRatingView;
import nl.teltetro.ui.base.QImageView;
import nl.teltetro.ui.base.QOfflineToast;

public final class NowPlayingBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final NestedScrollView contentLoaded;

  @NonNull
  public final QImageView headerImage;

  @NonNull
  public final TextView nowPlayingArtistName;

  @NonNull
  public final LinearLayout nowPlayingSection;

  @NonNull
  public final TextView nowPlayingSongTitle;

  @NonNull
  public final QOfflineToast offlineToast;

  @NonNull
  public final HorizontalRatingView ratingView;

  @NonNull
  public final View shadow;

  @NonNull
  public final Toolbar toolbar;

  public NowPlayingBinding(@NonNull CoordinatorLayout rootView, @NonNull ImageButton backButton,
      @NonNull NestedScrollView contentLoaded, @NonNull QImageView headerImage,
      @NonNull TextView nowPlayingArtistName, @NonNull LinearLayout nowPlayingSection,
      @NonNull TextView nowPlayingSongTitle, @NonNull QOfflineToast offlineToast,
      @NonNull HorizontalRatingView ratingView, @NonNull View shadow, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.contentLoaded = contentLoaded;
    this.headerImage = headerImage;
    this.nowPlayingArtistName = nowPlayingArtistName;
    this.nowPlayingSection = nowPlayingSection;
    this.nowPlayingSongTitle = nowPlayingSongTitle;
    this.offlineToast = offlineToast;
    this.ratingView = ratingView;
    this.shadow = shadow;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Precondition: rootView must be a CoordinatorLayout with all ten ids below it. The root cast
   * runs only after every lookup succeeds, so a wrong root type with all children present fails
   * with ClassCastException.
   */
  @NonNull
  public static NowPlayingBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // The lookups run in field order. For example, if contentLoaded and toolbar are both missing,
    // backButton is found, contentLoaded breaks out, and the toolbar lookup never runs.
    missingId: {
      id = R.id.backButton;
      ImageButton backButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.contentLoaded;
      NestedScrollView contentLoaded = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (contentLoaded == null) {
        break missingId;
      }

      id = R.id.headerImage;
      QImageView headerImage = (QImageView) ViewBindings.findChildViewById(rootView, id);
      if (headerImage == null) {
        break missingId;
      }

      id = R.id.nowPlayingArtistName;
      TextView nowPlayingArtistName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nowPlayingArtistName == null) {
        break missingId;
      }

      id = R.id.nowPlayingSection;
      LinearLayout nowPlayingSection = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (nowPlayingSection == null) {
        break missingId;
      }

      id = R.id.nowPlayingSongTitle;
      TextView nowPlayingSongTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nowPlayingSongTitle == null) {
        break missingId;
      }

      id = R.id.offlineToast;
      QOfflineToast offlineToast = (QOfflineToast) ViewBindings.findChildViewById(rootView, id);
      if (offlineToast == null) {
        break missingId;
      }

      id = R.id.ratingView;
      // This field holds the rating view itself, cast by class; it is not wrapped in a nested
      // binding the way TimelineDetailBinding wraps contentShimmer.
      HorizontalRatingView ratingView = (HorizontalRatingView) ViewBindings.findChildViewById(rootView, id);
      if (ratingView == null) {
        break missingId;
      }

      id = R.id.shadow;
      // shadow is kept as any View, so no cast is applied and no class check can fail here.
      View shadow = ViewBindings.findChildViewById(rootView, id);
      if (shadow == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new NowPlayingBinding((CoordinatorLayout) rootView, backButton, contentLoaded,
          headerImage, nowPlayingArtistName, nowPlayingSection, nowPlayingSongTitle, offlineToast,
          ratingView, shadow, toolbar);
    }
    // getResourceName turns the numeric id into its package:id/name form for the message. For
    // example, a missing toolbar gives a message ending in id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
