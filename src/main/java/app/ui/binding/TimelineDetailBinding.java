/*
 * Binds the timeline detail screen: a CoordinatorLayout root containing a header, title and
 * caption texts, a scroll container, a web view, tag views, a related-items list, a comments area
 * with a fragment container, error views and a share button. bind looks up twenty-four children by
 * id in a fixed order and wraps the contentShimmer child in its own EmptyLayoutBinding. It builds
 * the holder only when every lookup succeeds. The first id not found stops the sequence and is
 * reported by resource name in a NullPointerException. There is no inflate here, so callers
 * inflate the layout themselves and pass its root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;

import be.joefm.app.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.teltetro.ui.base.QErrorLayout;
import nl.teltetro.ui.base.QNestedScrollView;
import nl.teltetro.ui.base.QToolbar;
import nl.teltetro.ui.detail.DetailHeaderView;
import nl.teltetro.ui.detail.TagView;
import nl.teltetro.ui.timelinedetail.TimelineDetailWebView;

public final class TimelineDetailBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final Button bottomShareButton;

  @NonNull
  public final TextView caption;

  @NonNull
  public final LinearLayout commentsContainer;

  @NonNull
  public final FragmentContainerView commentsFragment;

  @NonNull
  public final TextView commentsHeader;

  @NonNull
  public final View commentsHeaderSpacing;

  @NonNull
  public final View commentsMessagingSeparator;

  @NonNull
  public final QNestedScrollView contentContainer;

  @NonNull
  public final LinearLayout contentLoaded;

  /**
   * Holds a nested binding, not a view; the shimmer's views are reached through that binding.
   */
  @NonNull
  public final EmptyLayoutBinding contentShimmer;

  @NonNull
  public final TimelineDetailWebView contentWebView;

  @NonNull
  public final RelativeLayout contentWrapper;

  @NonNull
  public final DetailHeaderView detailHeader;

  /**
   * error and errorLayout are separate children with different classes, a LinearLayout and a
   * QErrorLayout, and each must be present for bind to succeed.
   */
  @NonNull
  public final LinearLayout error;

  @NonNull
  public final QErrorLayout errorLayout;

  @NonNull
  public final TextView relatedHeader;

  @NonNull
  public final RecyclerView relatedRecycler;

  @NonNull
  public final View tagSeparator;

  @NonNull
  public final TextView tagTitle;

  @NonNull
  public final TagView tagView;

  /**
   * This is a different LinearLayout from contentLoaded and from the contentContainer scroll view;
   * each of the three is looked up by its own id.
   */
  @NonNull
  public final LinearLayout timelineDetailContentContainer;

  @NonNull
  public final TextView title;

  @NonNull
  public final QToolbar toolbar;

  @NonNull
  public final View webviewSeparator;

  /**
   * Stores the arguments as given and checks nothing. The non-null guarantee on the fields
   * therefore comes from bind, not from this constructor.
   */
  public TimelineDetailBinding(@NonNull CoordinatorLayout rootView, @NonNull Button bottomShareButton,
      @NonNull TextView caption, @NonNull LinearLayout commentsContainer,
      @NonNull FragmentContainerView commentsFragment, @NonNull TextView commentsHeader,
      @NonNull View commentsHeaderSpacing, @NonNull View commentsMessagingSeparator,
      @NonNull QNestedScrollView contentContainer, @NonNull LinearLayout contentLoaded,
      @NonNull EmptyLayoutBinding contentShimmer, @NonNull TimelineDetailWebView contentWebView,
      @NonNull RelativeLayout contentWrapper, @NonNull DetailHeaderView detailHeader,
      @NonNull LinearLayout error, @NonNull QErrorLayout errorLayout,
      @NonNull TextView relatedHeader, @NonNull RecyclerView relatedRecycler,
      @NonNull View tagSeparator, @NonNull TextView tagTitle, @NonNull TagView tagView,
      @NonNull LinearLayout timelineDetailContentContainer, @NonNull TextView title,
      @NonNull QToolbar toolbar, @NonNull View webviewSeparator) {
    this.rootView = rootView;
    this.bottomShareButton = bottomShareButton;
    this.caption = caption;
    this.commentsContainer = commentsContainer;
    this.commentsFragment = commentsFragment;
    this.commentsHeader = commentsHeader;
    this.commentsHeaderSpacing = commentsHeaderSpacing;
    this.commentsMessagingSeparator = commentsMessagingSeparator;
    this.contentContainer = contentContainer;
    this.contentLoaded = contentLoaded;
    this.contentShimmer = contentShimmer;
    this.contentWebView = contentWebView;
    this.contentWrapper = contentWrapper;
    this.detailHeader = detailHeader;
    this.error = error;
    this.errorLayout = errorLayout;
    this.relatedHeader = relatedHeader;
    this.relatedRecycler = relatedRecycler;
    this.tagSeparator = tagSeparator;
    this.tagTitle = tagTitle;
    this.tagView = tagView;
    this.timelineDetailContentContainer = timelineDetailContentContainer;
    this.title = title;
    this.toolbar = toolbar;
    this.webviewSeparator = webviewSeparator;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be a CoordinatorLayout. That cast runs only after all twenty-four lookups and
   * the nested bind have succeeded.
   */
  @NonNull
  public static TimelineDetailBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    missingId: {
      id = R.id.bottomShareButton;
      Button bottomShareButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (bottomShareButton == null) {
        break missingId;
      }

      id = R.id.caption;
      TextView caption = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      // This id and comments_fragment use underscore resource names while the fields use camel
      // case. Renaming those ids in the layout means changing these two R.id references too.
      id = R.id.comments_container;
      LinearLayout commentsContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (commentsContainer == null) {
        break missingId;
      }

      id = R.id.comments_fragment;
      FragmentContainerView commentsFragment = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (commentsFragment == null) {
        break missingId;
      }

      id = R.id.commentsHeader;
      TextView commentsHeader = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (commentsHeader == null) {
        break missingId;
      }

      id = R.id.commentsHeaderSpacing;
      View commentsHeaderSpacing = ViewBindings.findChildViewById(rootView, id);
      if (commentsHeaderSpacing == null) {
        break missingId;
      }

      id = R.id.commentsMessagingSeparator;
      View commentsMessagingSeparator = ViewBindings.findChildViewById(rootView, id);
      if (commentsMessagingSeparator == null) {
        break missingId;
      }

      // R.id constants are shared across layouts. Here contentLoaded is cast to LinearLayout,
      // while NowPlayingBinding casts the same R.id.contentLoaded to NestedScrollView, so each
      // root must carry the class its binding expects.
      id = R.id.contentContainer;
      QNestedScrollView contentContainer = (QNestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.contentLoaded;
      LinearLayout contentLoaded = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLoaded == null) {
        break missingId;
      }

      id = R.id.contentShimmer;
      // Found first as a plain View, so the usual missing-id report covers it before it is handed
      // to EmptyLayoutBinding.bind.
      View contentShimmer = ViewBindings.findChildViewById(rootView, id);
      if (contentShimmer == null) {
        break missingId;
      }
      // The nested bind runs in the middle of the sequence. Any exception it throws for its own
      // views surfaces before the remaining lookups run and bypasses this method's missing-id
      // message.
      EmptyLayoutBinding binding_contentShimmer = EmptyLayoutBinding.bind(contentShimmer);

      id = R.id.contentWebView;
      // A cast like this one fails with ClassCastException, not the missing-id message, when the
      // id exists but belongs to a different view class.
      TimelineDetailWebView contentWebView = (TimelineDetailWebView) ViewBindings.findChildViewById(rootView, id);
      if (contentWebView == null) {
        break missingId;
      }

      id = R.id.contentWrapper;
      RelativeLayout contentWrapper = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentWrapper == null) {
        break missingId;
      }

      id = R.id.detailHeader;
      DetailHeaderView detailHeader = (DetailHeaderView) ViewBindings.findChildViewById(rootView, id);
      if (detailHeader == null) {
        break missingId;
      }

      id = R.id.error;
      LinearLayout error = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (error == null) {
        break missingId;
      }

      id = R.id.errorLayout;
      QErrorLayout errorLayout = (QErrorLayout) ViewBindings.findChildViewById(rootView, id);
      if (errorLayout == null) {
        break missingId;
      }

      id = R.id.relatedHeader;
      TextView relatedHeader = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (relatedHeader == null) {
        break missingId;
      }

      id = R.id.relatedRecycler;
      RecyclerView relatedRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (relatedRecycler == null) {
        break missingId;
      }

      id = R.id.tagSeparator;
      View tagSeparator = ViewBindings.findChildViewById(rootView, id);
      if (tagSeparator == null) {
        break missingId;
      }

      id = R.id.tagTitle;
      TextView tagTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tagTitle == null) {
        break missingId;
      }

      id = R.id.tagView;
      TagView tagView = (TagView) ViewBindings.findChildViewById(rootView, id);
      if (tagView == null) {
        break missingId;
      }

      id = R.id.timelineDetailContentContainer;
      LinearLayout timelineDetailContentContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (timelineDetailContentContainer == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Cast to QToolbar here, while NowPlayingBinding casts the same R.id.toolbar to Toolbar.
      id = R.id.toolbar;
      QToolbar toolbar = (QToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.webviewSeparator;
      View webviewSeparator = ViewBindings.findChildViewById(rootView, id);
      if (webviewSeparator == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order exactly; binding_contentShimmer fills
      // the contentShimmer slot in place of the raw view found above.
      return new TimelineDetailBinding((CoordinatorLayout) rootView, bottomShareButton, caption,
          commentsContainer, commentsFragment, commentsHeader, commentsHeaderSpacing,
          commentsMessagingSeparator, contentContainer, contentLoaded, binding_contentShimmer,
          contentWebView, contentWrapper, detailHeader, error, errorLayout, relatedHeader,
          relatedRecycler, tagSeparator, tagTitle, tagView, timelineDetailContentContainer, title,
          toolbar, webviewSeparator);
    }
    // Example: if title is absent while all earlier views exist, the block breaks with id equal to
    // R.id.title. The message then ends with that id's resource name, of the form
    // package:id/title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
