/*
 * Binds a song entry with voting views: a cover image, title and artist labels, a vote button with
 * a progress bar, and won and lost indicators. inflate attaches the layout to the given parent.
 * bind then looks up all seven children in that parent and returns the holder. Any missing child
 * makes bind throw a NullPointerException naming its id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.joefm.app.R;

public final class SongViewBinding implements ViewBinding {
  public final View rootView;

      @NonNull
  public final TextView artistLabel;

      @NonNull
  public final ImageView coverImage;

      /**
       * Typed as plain View, so any view class with this id is accepted.
       */
      @NonNull
  public final View lostOverlay;

      @NonNull
  public final TextView songTitleLabel;

      @NonNull
  public final ImageButton voteButton;

      @NonNull
  public final ProgressBar voteProgressBar;

      @NonNull
  public final ImageView wonImage;

  /**
   * Parameters follow bind's alphabetical lookup order. artistLabel and songTitleLabel are both
   * TextView, and coverImage and wonImage are both ImageView, so swapping either pair compiles.
   */
  public SongViewBinding(final View rootView, final TextView artistLabel,
                          final ImageView coverImage, final View lostOverlay,
                          final TextView songTitleLabel, final ImageButton voteButton,
                          final ProgressBar voteProgressBar, final ImageView wonImage) {
    this.rootView = rootView;
    this.artistLabel = artistLabel;
    this.coverImage = coverImage;
    this.lostOverlay = lostOverlay;
    this.songTitleLabel = songTitleLabel;
    this.voteButton = voteButton;
    this.voteProgressBar = voteProgressBar;
    this.wonImage = wonImage;
  }

    @Override
    public View getRoot() {
        return rootView;
      }

      /**
       * No cast on the root, so rootView can be the parent the layout was inflated into.
       */
      public static SongViewBinding bind(@NonNull final View rootView) {
    @IdRes final int missingId;
    
    // Lookup order is artistLabel, coverImage, lostOverlay, songTitleLabel, voteButton,
    // voteProgressBar, wonImage; for example, a layout lacking both voteButton and wonImage
    // reports voteButton.
    missingId_search: {
        final TextView artistLabel = (TextView)ViewBindings.findChildViewById(rootView, R.id.artistLabel);
              if (artistLabel == null) {
        missingId = R.id.artistLabel;
        break missingId_search;
      }

        final ImageView coverImage = (ImageView)ViewBindings.findChildViewById(rootView, R.id.coverImage);
              if (coverImage == null) {
        missingId = R.id.coverImage;
        break missingId_search;
      }

        final View lostOverlay = ViewBindings.findChildViewById(rootView, R.id.lostOverlay);
              if (lostOverlay == null) {
        missingId = R.id.lostOverlay;
        break missingId_search;
      }

        final TextView songTitleLabel = (TextView)ViewBindings.findChildViewById(rootView, R.id.songTitleLabel);
              if (songTitleLabel == null) {
        missingId = R.id.songTitleLabel;
        break missingId_search;
      }

        // A view with this id that is not an ImageButton throws ClassCastException here instead of
        // the missing-id error.
        final ImageButton voteButton = (ImageButton)ViewBindings.findChildViewById(rootView, R.id.voteButton);
              if (voteButton == null) {
        missingId = R.id.voteButton;
        break missingId_search;
      }

        final ProgressBar voteProgressBar = (ProgressBar)ViewBindings.findChildViewById(rootView, R.id.voteProgressBar);
              if (voteProgressBar == null) {
        missingId = R.id.voteProgressBar;
        break missingId_search;
      }

        final ImageView wonImage = (ImageView)ViewBindings.findChildViewById(rootView, R.id.wonImage);
              if (wonImage == null) {
        missingId = R.id.wonImage;
        break missingId_search;
      }
    
      return new SongViewBinding(rootView, artistLabel, coverImage, lostOverlay, songTitleLabel, voteButton, voteProgressBar, wonImage);
          }

    
    final String resourceName = rootView.getResources().getResourceName(missingId);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

    @SuppressWarnings("UnusedReturnValue")
      public static SongViewBinding inflate(@NonNull final LayoutInflater inflater,
      @NonNull final ViewGroup parent) {
    // Fails fast with the message "parent", since @NonNull does not stop a null argument at
    // runtime.
    if (parent == null) {
      throw new NullPointerException("parent");
          }
    // Inflates into parent and attaches at once; calling inflate again on the same parent adds a
    // second set of these views.
    inflater.inflate(R.layout.view_song_mgp, parent);
    return bind(parent);
      }
}
