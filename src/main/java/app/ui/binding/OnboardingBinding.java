/*
 * Gives typed access to the views of a FrameLayout-rooted layout: a pager, its page indicator,
 * three buttons and three spacers. bind searches the root's children for nine IDs in alphabetical
 * order and stops at the first one that is absent, throwing an exception that names it. When all
 * nine are present, it casts the root to FrameLayout and builds the binding, which getRoot then
 * returns.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.joefm.app.R;

import com.rd.PageIndicatorView;

import nl.teltetro.ui.base.QViewPager;

/**
 * Class to bind the views of its layout.
 */
public final class OnboardingBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final Button appButton;

  /**
   * Space views draw nothing, but bind still requires all three, so removing one from the layout
   * makes bind throw.
   */
  @NonNull
  public final Space bottomIndicatorSpace;

  @NonNull
  public final ConstraintLayout cardConstraintLayout;

  @NonNull
  public final Button nextButton;

  /**
   * The pager and indicator are looked up only by ID. bind does not connect the indicator to the
   * pager.
   */
  @NonNull
  public final QViewPager onboardingPager;

  @NonNull
  public final PageIndicatorView onboardingPagerIndicator;

  @NonNull
  public final Button skipButton;

  @NonNull
  public final Space topIndicatorSpace;

  @NonNull
  public final Space topPagerSpace;

  /**
   * Stores the references without checks. Only bind guarantees that they are present and of the
   * stated types.
   */
  public OnboardingBinding(@NonNull FrameLayout rootView, @NonNull Button appButton,
      @NonNull Space bottomIndicatorSpace, @NonNull ConstraintLayout cardConstraintLayout,
      @NonNull Button nextButton, @NonNull QViewPager onboardingPager,
      @NonNull PageIndicatorView onboardingPagerIndicator, @NonNull Button skipButton,
      @NonNull Space topIndicatorSpace, @NonNull Space topPagerSpace) {
    this.rootView = rootView;
    this.appButton = appButton;
    this.bottomIndicatorSpace = bottomIndicatorSpace;
    this.cardConstraintLayout = cardConstraintLayout;
    this.nextButton = nextButton;
    this.onboardingPager = onboardingPager;
    this.onboardingPagerIndicator = onboardingPagerIndicator;
    this.skipButton = skipButton;
    this.topIndicatorSpace = topIndicatorSpace;
    this.topPagerSpace = topPagerSpace;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Each lookup searches the root's descendants but not the root itself, so the root's own ID
   * plays no part. The cast to FrameLayout happens only after all nine views are found.
   */
  @NonNull
  public static OnboardingBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so it still holds the missing ID after a break. For
    // example, if only skipButton is absent, id equals R.id.skipButton when the block exits.
    int id;
    missingId: {
      id = R.id.appButton;
      Button appButton = ViewBindings.findChildViewById(rootView, id);
      if (appButton == null) {
        break missingId;
      }

      id = R.id.bottomIndicatorSpace;
      Space bottomIndicatorSpace = ViewBindings.findChildViewById(rootView, id);
      if (bottomIndicatorSpace == null) {
        break missingId;
      }

      id = R.id.cardConstraintLayout;
      ConstraintLayout cardConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardConstraintLayout == null) {
        break missingId;
      }

      id = R.id.nextButton;
      Button nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.onboardingPager;
      QViewPager onboardingPager = ViewBindings.findChildViewById(rootView, id);
      if (onboardingPager == null) {
        break missingId;
      }

      id = R.id.onboardingPagerIndicator;
      PageIndicatorView onboardingPagerIndicator = ViewBindings.findChildViewById(rootView, id);
      if (onboardingPagerIndicator == null) {
        break missingId;
      }

      id = R.id.skipButton;
      Button skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      id = R.id.topIndicatorSpace;
      Space topIndicatorSpace = ViewBindings.findChildViewById(rootView, id);
      if (topIndicatorSpace == null) {
        break missingId;
      }

      id = R.id.topPagerSpace;
      Space topPagerSpace = ViewBindings.findChildViewById(rootView, id);
      if (topPagerSpace == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException here, even though every child
      // was found.
      return new OnboardingBinding((FrameLayout) rootView, appButton, bottomIndicatorSpace,
          cardConstraintLayout, nextButton, onboardingPager, onboardingPagerIndicator, skipButton,
          topIndicatorSpace, topPagerSpace);
    }
    // The name comes back in package:type/entry form, such as one ending in id/topPagerSpace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
