/*
 * Wraps the root LinearLayout of a comments screen together with the eight children it needs,
 * among them a RecyclerView, a loader, an error layout and a messaging bottom bar. There is no
 * inflate method: the caller supplies an inflated root, and bind resolves every child by id before
 * calling the constructor. An absent child stops the lookup and raises a NullPointerException
 * naming that child, so a binding returned by bind has every field set.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.joefm.app.R;

import nl.teltetro.ui.base.QErrorLayout;
import nl.teltetro.ui.base.QLoader;
import nl.teltetro.ui.base.QMessagingBottomBar;

public final class CommentsDetailBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout commentsBottomBarHintBubble;

  @NonNull
  public final QMessagingBottomBar commentsDetailBottomBar;

  @NonNull
  public final QErrorLayout commentsErrorLayout;

  @NonNull
  public final QLoader commentsLoader;

  @NonNull
  public final RecyclerView commentsRecyclerView;

  @NonNull
  public final FrameLayout commentsScrollToBottomTab;

  @NonNull
  public final FrameLayout listContainer;

  @NonNull
  public final Button seeAllComments;

  /**
   * Takes the views in the order bind resolves them; it checks nothing itself, so building a
   * binding directly skips bind's presence checks.
   */
  public CommentsDetailBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout commentsBottomBarHintBubble,
      @NonNull QMessagingBottomBar commentsDetailBottomBar,
      @NonNull QErrorLayout commentsErrorLayout, @NonNull QLoader commentsLoader,
      @NonNull RecyclerView commentsRecyclerView,
      @NonNull FrameLayout commentsScrollToBottomTab, @NonNull FrameLayout listContainer,
      @NonNull Button seeAllComments) {
    this.rootView = rootView;
    this.commentsBottomBarHintBubble = commentsBottomBarHintBubble;
    this.commentsDetailBottomBar = commentsDetailBottomBar;
    this.commentsErrorLayout = commentsErrorLayout;
    this.commentsLoader = commentsLoader;
    this.commentsRecyclerView = commentsRecyclerView;
    this.commentsScrollToBottomTab = commentsScrollToBottomTab;
    this.listContainer = listContainer;
    this.seeAllComments = seeAllComments;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommentsDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups follow the constructor's parameter order; with commentsLoader and seeAllComments
      // both absent, the loader check fails first and the message names commentsLoader.
      id = R.id.commentsBottomBarHintBubble;
      FrameLayout commentsBottomBarHintBubble = ViewBindings.findChildViewById(rootView, id);
      if (commentsBottomBarHintBubble == null) {
        break missingId;
      }

      id = R.id.commentsDetailBottomBar;
      QMessagingBottomBar commentsDetailBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (commentsDetailBottomBar == null) {
        break missingId;
      }

      id = R.id.commentsErrorLayout;
      QErrorLayout commentsErrorLayout = ViewBindings.findChildViewById(rootView, id);
      if (commentsErrorLayout == null) {
        break missingId;
      }

      id = R.id.commentsLoader;
      QLoader commentsLoader = ViewBindings.findChildViewById(rootView, id);
      if (commentsLoader == null) {
        break missingId;
      }

      id = R.id.commentsRecyclerView;
      RecyclerView commentsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (commentsRecyclerView == null) {
        break missingId;
      }

      id = R.id.commentsScrollToBottomTab;
      FrameLayout commentsScrollToBottomTab = ViewBindings.findChildViewById(rootView, id);
      if (commentsScrollToBottomTab == null) {
        break missingId;
      }

      // list_container and see_all_comments use underscored resource names, unlike the other ids
      // here, while their fields still take camel-case names.
      id = R.id.list_container;
      FrameLayout listContainer = ViewBindings.findChildViewById(rootView, id);
      if (listContainer == null) {
        break missingId;
      }

      id = R.id.see_all_comments;
      Button seeAllComments = ViewBindings.findChildViewById(rootView, id);
      if (seeAllComments == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException after all eight
      // children have been found.
      return new CommentsDetailBinding((LinearLayout) rootView, commentsBottomBarHintBubble,
          commentsDetailBottomBar, commentsErrorLayout, commentsLoader, commentsRecyclerView,
          commentsScrollToBottomTab, listContainer, seeAllComments);
    }
    // id still holds the value set just before the failed check, so the message names exactly one
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
