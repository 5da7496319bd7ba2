/*
 * Binds the inner views of a play button: a border, play, pause and stop icons, a Lottie loading
 * animation and two constraint guidelines. The layout is inflated straight into a caller-supplied
 * parent. bind then searches that parent for all seven children and returns the holder. The
 * binding only exposes these views and sets none of their state.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.joefm.app.R;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Holds the View passed to bind; after inflate it is the parent that received the layout.
 */
public final class PlayButtonBinding implements ViewBinding {
  public final View rootView;

      @NonNull
  public final ImageView border;

      /**
       * Both guidelines are required children, so removing either from the layout makes bind
       * throw.
       */
      @NonNull
  public final Guideline leftGuide;

      @NonNull
  public final LottieAnimationView loader;

      @NonNull
  public final ImageView pauseIcon;

      @NonNull
  public final ImageView playIcon;

      @NonNull
  public final Guideline rightGuide;

      @NonNull
  public final ImageView stopIcon;

  public PlayButtonBinding(final View rootView, final ImageView border,
                            final Guideline leftGuide, final LottieAnimationView loader,
                            final ImageView pauseIcon, final ImageView playIcon,
                            final Guideline rightGuide, final ImageView stopIcon) {
    this.rootView = rootView;
    this.border = border;
    this.leftGuide = leftGuide;
    this.loader = loader;
    this.pauseIcon = pauseIcon;
    this.playIcon = playIcon;
    this.rightGuide = rightGuide;
    this.stopIcon = stopIcon;
  }

    @Override
    public View getRoot() {
        return rootView;
      }

      /**
       * The root is not cast, so any view containing these ids binds. Order is border, left guide,
       * loader, pause, play, right guide, stop; with both the loader and the stop icon missing,
       * the message names playButtonLoader.
       */
      public static PlayButtonBinding bind(@NonNull final View rootView) {
    @IdRes final int missingId;
    
    missingId_search: {
        final ImageView border = (ImageView)ViewBindings.findChildViewById(rootView, R.id.playButtonBorder);
              if (border == null) {
        missingId = R.id.playButtonBorder;
        break missingId_search;
      }

        final Guideline leftGuide = (Guideline)ViewBindings.findChildViewById(rootView, R.id.playButtonLeftGuide);
              if (leftGuide == null) {
        missingId = R.id.playButtonLeftGuide;
        break missingId_search;
      }

        // A view with this id that is not a LottieAnimationView throws ClassCastException at this
        // cast, not the missing-id error.
        final LottieAnimationView loader = (LottieAnimationView)ViewBindings.findChildViewById(rootView, R.id.playButtonLoader);
              if (loader == null) {
        missingId = R.id.playButtonLoader;
        break missingId_search;
      }

        final ImageView pauseIcon = (ImageView)ViewBindings.findChildViewById(rootView, R.id.playButtonPauseIcon);
              if (pauseIcon == null) {
        missingId = R.id.playButtonPauseIcon;
        break missingId_search;
      }

        final ImageView playIcon = (ImageView)ViewBindings.findChildViewById(rootView, R.id.playButtonPlayIcon);
              if (playIcon == null) {
        missingId = R.id.playButtonPlayIcon;
        break missingId_search;
      }

        final Guideline rightGuide = (Guideline)ViewBindings.findChildViewById(rootView, R.id.playButtonRightGuide);
              if (rightGuide == null) {
        missingId = R.id.playButtonRightGuide;
        break missingId_search;
      }

        final ImageView stopIcon = (ImageView)ViewBindings.findChildViewById(rootView, R.id.playButtonStopIcon);
              if (stopIcon == null) {
        missingId = R.id.playButtonStopIcon;
        break missingId_search;
      }
    
      return new PlayButtonBinding(rootView, border, leftGuide, loader, pauseIcon, 
                                   playIcon, rightGuide, stopIcon);
          }

    
    final String resourceName = rootView.getResources().getResourceName(missingId);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

    /**
     * Callers may ignore the returned binding, since the views are attached to parent either way.
     */
    @SuppressWarnings("UnusedReturnValue")
      public static PlayButtonBinding inflate(@NonNull final LayoutInflater inflater,
      @NonNull final ViewGroup parent) {
    // @NonNull is advisory only, so this check stops a null parent with the message "parent"
    // before inflation starts.
    if (parent == null) {
      throw new NullPointerException("parent");
          }
    // With a non-null parent the two-argument inflate attaches at once, and parent itself is then
    // bound.
    inflater.inflate(R.layout.play_button, parent);
    return bind(parent);
      }
}
