/*
 * Binds the image_detail_activity layout: a FrameLayout root holding a counter text, a pager
 * indicator, a toolbar, an overlay frame and a QViewPager. The one-argument inflate is for callers
 * with no parent and forwards null and false. The three-argument inflate creates the views and
 * hands the root to bind. bind resolves the five children by id and throws with the name of the
 * first missing id, so a returned binding has every field set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import be.joefm.app.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.teltetro.ui.base.QViewPager;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

public final class ImageDetailActivityBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView imageDetailCounter;

  @NonNull
  public final ScrollingPagerIndicator imageDetailIndicator;

  @NonNull
  public final Toolbar imageDetailToolbar;

  @NonNull
  public final FrameLayout imageDetailUiOverlay;

  @NonNull
  public final QViewPager imageDetailViewPager;

  public ImageDetailActivityBinding(@NonNull FrameLayout rootView,
      @NonNull TextView imageDetailCounter,
      @NonNull ScrollingPagerIndicator imageDetailIndicator,
      @NonNull Toolbar imageDetailToolbar, @NonNull FrameLayout imageDetailUiOverlay,
      @NonNull QViewPager imageDetailViewPager) {
    this.rootView = rootView;
    this.imageDetailCounter = imageDetailCounter;
    this.imageDetailIndicator = imageDetailIndicator;
    this.imageDetailToolbar = imageDetailToolbar;
    this.imageDetailUiOverlay = imageDetailUiOverlay;
    this.imageDetailViewPager = imageDetailViewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageDetailActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing false is required here, because attaching to a null parent would fail on addView.
    // With no parent, the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageDetailActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the call returns the layout root. Any attaching is done below and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.image_detail_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageDetailActivityBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Lookups run counter, indicator, toolbar, overlay, then pager. Because id is assigned just
    // before each one, a missing toolbar, for example, leaves id at R.id.imageDetailToolbar after
    // the counter and indicator have passed.
    missingId: {
      id = R.id.imageDetailCounter;
      TextView imageDetailCounter = ViewBindings.findChildViewById(rootView, id);
      if (imageDetailCounter == null) {
        break missingId;
      }

      id = R.id.imageDetailIndicator;
      ScrollingPagerIndicator imageDetailIndicator = ViewBindings.findChildViewById(rootView, id);
      if (imageDetailIndicator == null) {
        break missingId;
      }

      id = R.id.imageDetailToolbar;
      Toolbar imageDetailToolbar = ViewBindings.findChildViewById(rootView, id);
      if (imageDetailToolbar == null) {
        break missingId;
      }

      id = R.id.imageDetailUiOverlay;
      FrameLayout imageDetailUiOverlay = ViewBindings.findChildViewById(rootView, id);
      if (imageDetailUiOverlay == null) {
        break missingId;
      }

      id = R.id.imageDetailViewPager;
      QViewPager imageDetailViewPager = ViewBindings.findChildViewById(rootView, id);
      if (imageDetailViewPager == null) {
        break missingId;
      }

      // Reached only after all five lookups. Casting throws ClassCastException if the root is not
      // a FrameLayout.
      return new ImageDetailActivityBinding((FrameLayout) rootView, imageDetailCounter,
          imageDetailIndicator, imageDetailToolbar, imageDetailUiOverlay, imageDetailViewPager);
    }
    // Resolves the failing id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
