/*
 * Gives typed access to a video preview screen under a LinearLayout root: its player, seek bar,
 * play and send buttons, caption input, timer, toolbar and loading indicator. The inflate
 * overloads create the hierarchy as a standalone root, optionally add it to a parent, and pass
 * that root to bind. bind finds each of the nine children by id in a fixed order and either
 * returns a complete binding or throws, naming the first id it could not resolve.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.media3.ui.PlayerView;

import be.joefm.app.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class VideoPreviewBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final View inputBackground;

  public final EditText captionInput;

  public final FrameLayout loadingIndicator;

  public final ImageButton playButton;

  public final PlayerView playerView;

  public final SeekBar seekBar;

  public final ImageButton sendButton;

  public final TextView timerText;

  public final Toolbar toolbar;

  public VideoPreviewBinding(LinearLayout rootView, View inputBackground, EditText captionInput,
      FrameLayout loadingIndicator, ImageButton playButton, PlayerView playerView,
      SeekBar seekBar, ImageButton sendButton, TextView timerText, Toolbar toolbar) {
    this.rootView = rootView;
    this.inputBackground = inputBackground;
    this.captionInput = captionInput;
    this.loadingIndicator = loadingIndicator;
    this.playButton = playButton;
    this.playerView = playerView;
    this.seekBar = seekBar;
    this.sendButton = sendButton;
    this.timerText = timerText;
    this.toolbar = toolbar;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static VideoPreviewBinding inflate(LayoutInflater inflater) {
    // A null parent means no layout params come from a parent and nothing is attached.
    return inflate(inflater, null, false);
  }

  public static VideoPreviewBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false, so the call returns the layout's own root. Attaching through addView
    // afterwards keeps that root as the bound view, but needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.video_preview_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static VideoPreviewBinding bind(View rootView) {
    int id;
    // id is assigned before every lookup, so breaking out leaves the first missing one. If
    // videoPreviewSeekBar and videoPreviewTimer are both gone, only videoPreviewSeekBar is named.
    missingId: {
      id = R.id.bottomBarInputBackground;
      // findChildViewById searches below the root and skips the root itself. It returns null for a
      // root that is not a ViewGroup, which then fails on this first id.
      View inputBackground = ViewBindings.findChildViewById(rootView, id);
      if (inputBackground == null) {
        break missingId;
      }

      id = R.id.videoPreviewCaptionInput;
      EditText captionInput = ViewBindings.findChildViewById(rootView, id);
      if (captionInput == null) {
        break missingId;
      }

      id = R.id.videoPreviewLoadingIndicator;
      FrameLayout loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.videoPreviewPlayButton;
      ImageButton playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.videoPreviewPlayerView;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.videoPreviewSeekBar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.videoPreviewSendButton;
      ImageButton sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.videoPreviewTimer;
      TextView timerText = ViewBindings.findChildViewById(rootView, id);
      if (timerText == null) {
        break missingId;
      }

      id = R.id.videoPreviewToolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast happens after all nine lookups. A root of another type reaches it only if it
      // holds every child, and then throws ClassCastException.
      return new VideoPreviewBinding((LinearLayout) rootView, inputBackground, captionInput,
          loadingIndicator, playButton, playerView, seekBar, sendButton, timerText, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
