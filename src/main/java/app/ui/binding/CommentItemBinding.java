/*
 * Holds typed references to the root and nine child views of the comment_item layout, so callers
 * reach them without repeated id lookups. inflate builds the layout detached, adds it to a parent
 * only on request and hands the root to bind; bind can also be called on a view that is already
 * inflated. bind finds each required child by id in a fixed order and calls the constructor only
 * when all nine exist. Otherwise it throws an exception naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.joefm.app.R;

import com.google.android.material.imageview.ShapeableImageView;

import nl.teltetro.ui.base.QImageView;

public final class CommentItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final QImageView commentImage;

  @NonNull
  public final ImageView commentOverflowIcon;

  @NonNull
  public final Space commentReactionSpacing;

  @NonNull
  public final ShapeableImageView commentSenderAvatar;

  @NonNull
  public final TextView commentSenderName;

  @NonNull
  public final TextView commentText;

  @NonNull
  public final TextView commentTimeStamp;

  @NonNull
  public final TextView commentVideoDuration;

  @NonNull
  public final FrameLayout commentVideoOverlay;

  /**
   * Stores the given views without checking them, so only a binding built by bind is known to hold
   * views that were all found under one root.
   */
  public CommentItemBinding(@NonNull LinearLayout rootView, @NonNull QImageView commentImage,
      @NonNull ImageView commentOverflowIcon, @NonNull Space commentReactionSpacing,
      @NonNull ShapeableImageView commentSenderAvatar, @NonNull TextView commentSenderName,
      @NonNull TextView commentText, @NonNull TextView commentTimeStamp,
      @NonNull TextView commentVideoDuration, @NonNull FrameLayout commentVideoOverlay) {
    this.rootView = rootView;
    this.commentImage = commentImage;
    this.commentOverflowIcon = commentOverflowIcon;
    this.commentReactionSpacing = commentReactionSpacing;
    this.commentSenderAvatar = commentSenderAvatar;
    this.commentSenderName = commentSenderName;
    this.commentText = commentText;
    this.commentTimeStamp = commentTimeStamp;
    this.commentVideoDuration = commentVideoDuration;
    this.commentVideoOverlay = commentVideoOverlay;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false keeps the root out of parent for now, while a non-null
    // parent still supplies the layout params that the root's layout attributes need.
    View root = inflater.inflate(R.layout.comment_item, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing child throws only after the root has already been
    // added to parent.
    return bind(root);
  }

  @NonNull
  public static CommentItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups follow field order; if both commentImage and commentText are missing, the first
      // break happens here and the message names commentImage.
      id = R.id.commentImage;
      // findChildViewById searches the views under rootView, and null means no view with this id
      // exists there; a view of a class other than QImageView at this id fails with
      // ClassCastException on assignment.
      QImageView commentImage = ViewBindings.findChildViewById(rootView, id);
      if (commentImage == null) {
        break missingId;
      }

      id = R.id.commentOverflowIcon;
      ImageView commentOverflowIcon = ViewBindings.findChildViewById(rootView, id);
      if (commentOverflowIcon == null) {
        break missingId;
      }

      id = R.id.commentReactionSpacing;
      Space commentReactionSpacing = ViewBindings.findChildViewById(rootView, id);
      if (commentReactionSpacing == null) {
        break missingId;
      }

      id = R.id.commentSenderAvatar;
      ShapeableImageView commentSenderAvatar = ViewBindings.findChildViewById(rootView, id);
      if (commentSenderAvatar == null) {
        break missingId;
      }

      id = R.id.commentSenderName;
      TextView commentSenderName = ViewBindings.findChildViewById(rootView, id);
      if (commentSenderName == null) {
        break missingId;
      }

      id = R.id.commentText;
      TextView commentText = ViewBindings.findChildViewById(rootView, id);
      if (commentText == null) {
        break missingId;
      }

      id = R.id.commentTimeStamp;
      TextView commentTimeStamp = ViewBindings.findChildViewById(rootView, id);
      if (commentTimeStamp == null) {
        break missingId;
      }

      id = R.id.commentVideoDuration;
      TextView commentVideoDuration = ViewBindings.findChildViewById(rootView, id);
      if (commentVideoDuration == null) {
        break missingId;
      }

      id = R.id.commentVideoOverlay;
      FrameLayout commentVideoOverlay = ViewBindings.findChildViewById(rootView, id);
      if (commentVideoOverlay == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other root throws ClassCastException
      // here, after every child has been found.
      return new CommentItemBinding((LinearLayout) rootView, commentImage, commentOverflowIcon,
          commentReactionSpacing, commentSenderAvatar, commentSenderName, commentText,
          commentTimeStamp, commentVideoDuration, commentVideoOverlay);
    }
    // Reached only through a break, so id holds the first missing view's id, which getResourceName
    // turns into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
