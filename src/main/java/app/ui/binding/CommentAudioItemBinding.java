/*
 * Binds the comment_audio_item layout and exposes its nine required child views as typed final
 * fields next to the LinearLayout root. inflate creates the hierarchy and hands it to bind. bind
 * looks up each child by id in a fixed order and either returns a complete binding or throws,
 * naming the first id it could not find. A binding returned by bind never holds a null field, so
 * callers can use every view without checks.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import be.joefm.app.R;

import com.google.android.material.imageview.ShapeableImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CommentAudioItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView currentTime;

  @NonNull
  public final TextView duration;

  @NonNull
  public final ImageView overflow;

  @NonNull
  public final ImageView playIcon;

  @NonNull
  public final Space reactionSpacing;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final ShapeableImageView senderAvatar;

  @NonNull
  public final TextView senderName;

  @NonNull
  public final TextView timestamp;

  /**
   * Stores the views as given without checking them; the non-null guarantee comes from going
   * through bind.
   */
  public CommentAudioItemBinding(@NonNull LinearLayout rootView, @NonNull TextView currentTime,
      @NonNull TextView duration, @NonNull ImageView overflow, @NonNull ImageView playIcon,
      @NonNull Space reactionSpacing, @NonNull SeekBar seekBar,
      @NonNull ShapeableImageView senderAvatar, @NonNull TextView senderName,
      @NonNull TextView timestamp) {
    this.rootView = rootView;
    this.currentTime = currentTime;
    this.duration = duration;
    this.overflow = overflow;
    this.playIcon = playIcon;
    this.reactionSpacing = reactionSpacing;
    this.seekBar = seekBar;
    this.senderAvatar = senderAvatar;
    this.senderName = senderName;
    this.timestamp = timestamp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommentAudioItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false, inflate returns the layout root itself and uses parent only to build
    // layout params. The root is added by hand afterwards, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.comment_audio_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommentAudioItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is set before each lookup, so when a lookup returns null and the block is left, id still
    // holds that view's id. Example: if play_icon is absent, the first three lookups succeed, id
    // becomes R.id.play_icon, and the break jumps to the error with that id.
    missingId: {
      id = R.id.current_time;
      // findChildViewById searches the descendants of rootView. It yields null when rootView is
      // not a ViewGroup or when no descendant has the id.
      TextView currentTime = ViewBindings.findChildViewById(rootView, id);
      if (currentTime == null) {
        break missingId;
      }

      id = R.id.duration;
      TextView duration = ViewBindings.findChildViewById(rootView, id);
      if (duration == null) {
        break missingId;
      }

      id = R.id.overflow;
      ImageView overflow = ViewBindings.findChildViewById(rootView, id);
      if (overflow == null) {
        break missingId;
      }

      id = R.id.play_icon;
      ImageView playIcon = ViewBindings.findChildViewById(rootView, id);
      if (playIcon == null) {
        break missingId;
      }

      id = R.id.reaction_spacing;
      Space reactionSpacing = ViewBindings.findChildViewById(rootView, id);
      if (reactionSpacing == null) {
        break missingId;
      }

      id = R.id.seek_bar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.sender_avatar;
      ShapeableImageView senderAvatar = ViewBindings.findChildViewById(rootView, id);
      if (senderAvatar == null) {
        break missingId;
      }

      id = R.id.sender_name;
      TextView senderName = ViewBindings.findChildViewById(rootView, id);
      if (senderName == null) {
        break missingId;
      }

      id = R.id.timestamp;
      TextView timestamp = ViewBindings.findChildViewById(rootView, id);
      if (timestamp == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded. The cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new CommentAudioItemBinding((LinearLayout) rootView, currentTime, duration, overflow,
          playIcon, reactionSpacing, seekBar, senderAvatar, senderName, timestamp);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
