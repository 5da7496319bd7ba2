/*
 * Binds eighteen views that sit inside three ConstraintLayout groups for input, recording and
 * playback, along with a text field, timers, a seek bar, an avatar and several image buttons.
 * Unlike the other bindings, inflate adds the layout's content straight into parent and then binds
 * parent itself, so rootView is the caller's ViewGroup rather than a view created from the layout.
 * bind finds all eighteen children by id in a fixed order and builds the object, or throws naming
 * the first id it could not find. Callers that already hold a parent containing these views can
 * call bind on it directly.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.joefm.app.R;

import com.google.android.material.imageview.ShapeableImageView;

/**
 * This class contains references to the views of the message_bottombar.xml layout.
 */
public final class MessageBottomBarBinding implements ViewBinding {
  /**
   * Typed as plain View because it is whatever view inflate or bind received, usually the caller's
   * parent; no cast is ever applied to it.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final ShapeableImageView avatarImageView;

  @NonNull
  public final ImageButton bottomBarActionIcon;

  @NonNull
  public final ImageButton bottomBarCameraIcon;

  @NonNull
  public final TextView bottomBarCancelButton;

  @NonNull
  public final ImageButton bottomBarCloseIcon;

  @NonNull
  public final View bottomBarInputBackground;

  @NonNull
  public final EditText bottomBarInputField;

  @NonNull
  public final ConstraintLayout bottomBarInputLayout;

  @NonNull
  public final ImageButton bottomBarPlayIcon;

  @NonNull
  public final ConstraintLayout bottomBarPlayerLayout;

  @NonNull
  public final SeekBar bottomBarPlayerSeekBar;

  @NonNull
  public final ImageButton bottomBarPlayerSendIcon;

  @NonNull
  public final TextView bottomBarPlayerTimer;

  @NonNull
  public final ImageButton bottomBarPlusIcon;

  @NonNull
  public final ConstraintLayout bottomBarRecordLayout;

  @NonNull
  public final ImageView bottomBarRecordMicIcon;

  @NonNull
  public final ImageButton bottomBarRecordStopIcon;

  @NonNull
  public final TextView bottomBarRecordTimer;

  /**
   * Parameters follow bind's lookup order; nothing is checked here, so only bind guarantees that
   * each reference was found.
   */
  public MessageBottomBarBinding(@NonNull View rootView,
      @NonNull ShapeableImageView avatarImageView, @NonNull ImageButton bottomBarActionIcon,
      @NonNull ImageButton bottomBarCameraIcon, @NonNull TextView bottomBarCancelButton,
      @NonNull ImageButton bottomBarCloseIcon, @NonNull View bottomBarInputBackground,
      @NonNull EditText bottomBarInputField, @NonNull ConstraintLayout bottomBarInputLayout,
      @NonNull ImageButton bottomBarPlayIcon, @NonNull ConstraintLayout bottomBarPlayerLayout,
      @NonNull SeekBar bottomBarPlayerSeekBar, @NonNull ImageButton bottomBarPlayerSendIcon,
      @NonNull TextView bottomBarPlayerTimer, @NonNull ImageButton bottomBarPlusIcon,
      @NonNull ConstraintLayout bottomBarRecordLayout, @NonNull ImageView bottomBarRecordMicIcon,
      @NonNull ImageButton bottomBarRecordStopIcon, @NonNull TextView bottomBarRecordTimer) {
    this.rootView = rootView;
    this.avatarImageView = avatarImageView;
    this.bottomBarActionIcon = bottomBarActionIcon;
    this.bottomBarCameraIcon = bottomBarCameraIcon;
    this.bottomBarCancelButton = bottomBarCancelButton;
    this.bottomBarCloseIcon = bottomBarCloseIcon;
    this.bottomBarInputBackground = bottomBarInputBackground;
    this.bottomBarInputField = bottomBarInputField;
    this.bottomBarInputLayout = bottomBarInputLayout;
    this.bottomBarPlayIcon = bottomBarPlayIcon;
    this.bottomBarPlayerLayout = bottomBarPlayerLayout;
    this.bottomBarPlayerSeekBar = bottomBarPlayerSeekBar;
    this.bottomBarPlayerSendIcon = bottomBarPlayerSendIcon;
    this.bottomBarPlayerTimer = bottomBarPlayerTimer;
    this.bottomBarPlusIcon = bottomBarPlusIcon;
    this.bottomBarRecordLayout = bottomBarRecordLayout;
    this.bottomBarRecordMicIcon = bottomBarRecordMicIcon;
    this.bottomBarRecordStopIcon = bottomBarRecordStopIcon;
    this.bottomBarRecordTimer = bottomBarRecordTimer;
  }

  @Override
  @NonNull
  public View getRoot() {
    // After inflate this is the parent the caller passed in, which existed before the binding was
    // created.
    return rootView;
  }

  @NonNull
  public static MessageBottomBarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The binding's root is the parent itself, so without one there is nothing to bind; a null
    // parent fails here with the message parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }

    // The two-argument inflate attaches the new views to parent and returns parent, so the result
    // is not needed and parent is bound next.
    inflater.inflate(R.layout.message_bottombar, parent);
    // bind searches everything under parent, so these ids must not also belong to other views
    // already in parent, or a lookup may return one of those instead of the newly inflated view.
    return bind(parent);
  }

  @NonNull
  public static MessageBottomBarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Eighteen lookups follow in declaration order; if bottomBarPlayIcon and
      // bottomBarRecordTimer were both missing, the ninth check fails first and the message names
      // bottomBarPlayIcon.
      id = R.id.avatarImageView;
      ShapeableImageView avatarImageView = ViewBindings.findChildViewById(rootView, id);
      if (avatarImageView == null) {
        break missingId;
      }

      id = R.id.bottomBarActionIcon;
      ImageButton bottomBarActionIcon = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarActionIcon == null) {
        break missingId;
      }

      id = R.id.bottomBarCameraIcon;
      ImageButton bottomBarCameraIcon = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarCameraIcon == null) {
        break missingId;
      }

      id = R.id.bottomBarCancelButton;
      // The field is declared as TextView, so any view extending TextView at this id is accepted,
      // while a view of another class fails with ClassCastException at this assignment.
      TextView bottomBarCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarCancelButton == null) {
        break missingId;
      }

      id = R.id.bottomBarCloseIcon;
      ImageButton bottomBarCloseIcon = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarCloseIcon == null) {
        break missingId;
      }

      id = R.id.bottomBarInputBackground;
      // Held as a plain View, so any view class at this id is accepted, and this lookup can only
      // fail by returning null.
      View bottomBarInputBackground = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarInputBackground == null) {
        break missingId;
      }

      id = R.id.bottomBarInputField;
      EditText bottomBarInputField = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarInputField == null) {
        break missingId;
      }

      id = R.id.bottomBarInputLayout;
      ConstraintLayout bottomBarInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarInputLayout == null) {
        break missingId;
      }

      id = R.id.bottomBarPlayIcon;
      ImageButton bottomBarPlayIcon = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarPlayIcon == null) {
        break missingId;
      }

      id = R.id.bottomBarPlayerLayout;
      ConstraintLayout bottomBarPlayerLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarPlayerLayout == null) {
        break missingId;
      }

      id = R.id.bottomBarPlayerSeekBar;
      SeekBar bottomBarPlayerSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarPlayerSeekBar == null) {
        break missingId;
      }

      id = R.id.bottomBarPlayerSendIcon;
      ImageButton bottomBarPlayerSendIcon = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarPlayerSendIcon == null) {
        break missingId;
      }

      id = R.id.bottomBarPlayerTimer;
      TextView bottomBarPlayerTimer = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarPlayerTimer == null) {
        break missingId;
      }

      id = R.id.bottomBarPlusIcon;
      ImageButton bottomBarPlusIcon = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarPlusIcon == null) {
        break missingId;
      }

      id = R.id.bottomBarRecordLayout;
      ConstraintLayout bottomBarRecordLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarRecordLayout == null) {
        break missingId;
      }

      id = R.id.bottomBarRecordMicIcon;
      ImageView bottomBarRecordMicIcon = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarRecordMicIcon == null) {
        break missingId;
      }

      id = R.id.bottomBarRecordStopIcon;
      ImageButton bottomBarRecordStopIcon = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarRecordStopIcon == null) {
        break missingId;
      }

      id = R.id.bottomBarRecordTimer;
      TextView bottomBarRecordTimer = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarRecordTimer == null) {
        break missingId;
      }

      // rootView goes to the constructor uncast, so any View containing all eighteen children
      // yields a binding.
      return new MessageBottomBarBinding(rootView, avatarImageView, bottomBarActionIcon,
          bottomBarCameraIcon, bottomBarCancelButton, bottomBarCloseIcon,
          bottomBarInputBackground, bottomBarInputField, bottomBarInputLayout, bottomBarPlayIcon,
          bottomBarPlayerLayout, bottomBarPlayerSeekBar, bottomBarPlayerSendIcon,
          bottomBarPlayerTimer, bottomBarPlusIcon, bottomBarRecordLayout, bottomBarRecordMicIcon,
          bottomBarRecordStopIcon, bottomBarRecordTimer);
    }
    // Reached only after a break, with id naming the first child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
