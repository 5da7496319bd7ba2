/*
 * Gives typed access to the nine child views of a header layout, including a video player, a view
 * pager and two page indicators. Inflation adds the layout's views straight into a parent the
 * caller supplies, and that parent becomes the binding root. bind resolves each child by id in a
 * fixed order and stops at the first id it cannot find, so a returned binding never holds a null
 * view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.viewpager.widget.ViewPager;

import be.joefm.app.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.teltetro.ui.player_view.QVideoPlayerView;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

public final class DetailHeaderBinding implements ViewBinding {
  /**
   * The view passed to bind. After inflate this is the caller's parent, not a view created from
   * the layout.
   */
  public final View rootView;

  public final View gradientView;

  public final FrameLayout imageModeContainer;

  public final Barrier imageVideoBarrier;

  public final ScrollingPagerIndicator pageIndicator;

  public final TextView partnersText;

  public final TextView textPageIndicator;

  public final FrameLayout videoModeContainer;

  public final QVideoPlayerView videoPlayerView;

  public final ViewPager viewPager;

  public DetailHeaderBinding(View rootView, View gradientView, FrameLayout imageModeContainer,
      Barrier imageVideoBarrier, ScrollingPagerIndicator pageIndicator, TextView partnersText,
      TextView textPageIndicator, FrameLayout videoModeContainer, QVideoPlayerView videoPlayerView,
      ViewPager viewPager) {
    this.rootView = rootView;
    this.gradientView = gradientView;
    this.imageModeContainer = imageModeContainer;
    this.imageVideoBarrier = imageVideoBarrier;
    this.pageIndicator = pageIndicator;
    this.partnersText = partnersText;
    this.textPageIndicator = textPageIndicator;
    this.videoModeContainer = videoModeContainer;
    this.videoPlayerView = videoPlayerView;
    this.viewPager = viewPager;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  /**
   * A parent is required because the layout is attached to it directly. A null parent is rejected
   * before inflating, with a NullPointerException whose message is just parent.
   */
  public static DetailHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the new views to parent, and its return value is not used.
    // bind then searches parent's children, including any that parent already had; those come
    // first in child order, so one with a matching id would be bound instead.
    inflater.inflate(R.layout.detail_header_layout, parent);
    return bind(parent);
  }

  /**
   * findChildViewById searches below the root and returns null when the root is not a ViewGroup.
   * Such a root therefore fails on the first id, gradient.
   */
  public static DetailHeaderBinding bind(View rootView) {
    int id;
    // id is reassigned before every lookup, so breaking out leaves it at the first absent view.
    // With pageIndicator and viewpager both missing, the message names pageIndicator.
    missingId: {
      id = R.id.gradient;
      View gradientView = ViewBindings.findChildViewById(rootView, id);
      if (gradientView == null) {
        break missingId;
      }

      id = R.id.imageModeContainer;
      FrameLayout imageModeContainer = ViewBindings.findChildViewById(rootView, id);
      if (imageModeContainer == null) {
        break missingId;
      }

      id = R.id.imageVideoBarrier;
      Barrier imageVideoBarrier = ViewBindings.findChildViewById(rootView, id);
      if (imageVideoBarrier == null) {
        break missingId;
      }

      id = R.id.pageIndicator;
      ScrollingPagerIndicator pageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (pageIndicator == null) {
        break missingId;
      }

      id = R.id.partnersTextView;
      TextView partnersText = ViewBindings.findChildViewById(rootView, id);
      if (partnersText == null) {
        break missingId;
      }

      id = R.id.textPageIndicator;
      TextView textPageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (textPageIndicator == null) {
        break missingId;
      }

      id = R.id.videoModeContainer;
      FrameLayout videoModeContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoModeContainer == null) {
        break missingId;
      }

      id = R.id.videoPlayerView;
      QVideoPlayerView videoPlayerView = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayerView == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root is kept as a plain View with no cast, because after inflate it is the caller's
      // parent, which can be of any type.
      return new DetailHeaderBinding(rootView, gradientView, imageModeContainer, imageVideoBarrier,
          pageIndicator, partnersText, textPageIndicator, videoModeContainer, videoPlayerView,
          viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
