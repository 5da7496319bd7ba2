/*
 * Holds typed references to an offer layout's text, image, button and container views, including
 * separate running and finished containers and a timer text. inflate attaches the layout's views
 * to a required parent and binds that parent as the root, while bind on its own accepts any root
 * view. bind resolves all eleven children by id in a fixed order before constructing, so the
 * result never holds a null view, and the first missing id ends binding with an exception.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import be.joefm.app.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.teltetro.ui.base.QImageView;

public final class OfferViewBinding implements ViewBinding {
  /**
   * The view given to bind. After inflate, this is the caller's parent rather than a view from the
   * layout.
   */
  public final View rootView;

  public final TextView offerActionText;

  public final TextView offerBodyText;

  public final View bottomDivider;

  public final LinearLayout containerFinished;

  public final LinearLayout containerRunning;

  public final LinearLayout contentContainer;

  public final TextView footerText;

  public final QImageView offerImage;

  public final Button subscribeButton;

  public final TextView timerText;

  public final TextView titleText;

  public OfferViewBinding(View rootView, TextView offerActionText, TextView offerBodyText,
      View bottomDivider, LinearLayout containerFinished, LinearLayout containerRunning,
      LinearLayout contentContainer, TextView footerText, QImageView offerImage,
      Button subscribeButton, TextView timerText, TextView titleText) {
    this.rootView = rootView;
    this.offerActionText = offerActionText;
    this.offerBodyText = offerBodyText;
    this.bottomDivider = bottomDivider;
    this.containerFinished = containerFinished;
    this.containerRunning = containerRunning;
    this.contentContainer = contentContainer;
    this.footerText = footerText;
    this.offerImage = offerImage;
    this.subscribeButton = subscribeButton;
    this.timerText = timerText;
    this.titleText = titleText;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static OfferViewBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    // parent is mandatory: a null parent throws at once, with message parent, before any
    // inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaches the inflated views to parent, and the returned view is not used. bind works on
    // parent and searches all of its children, including any it already had.
    inflater.inflate(R.layout.view_offer, parent);
    return bind(parent);
  }

  public static OfferViewBinding bind(View rootView) {
    int id;
    // id always holds the lookup in progress, and a break leaves it there. With offerFooterText
    // and offerTitleText both missing, the message names only offerFooterText.
    missingId: {
      id = R.id.offerActionText;
      // A root that is not a ViewGroup makes every lookup return null, so binding such a view
      // fails on offerActionText.
      TextView offerActionText = ViewBindings.findChildViewById(rootView, id);
      if (offerActionText == null) {
        break missingId;
      }

      id = R.id.offerBodyText;
      TextView offerBodyText = ViewBindings.findChildViewById(rootView, id);
      if (offerBodyText == null) {
        break missingId;
      }

      id = R.id.offerBottomDivider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.offerContainerFinished;
      LinearLayout containerFinished = ViewBindings.findChildViewById(rootView, id);
      if (containerFinished == null) {
        break missingId;
      }

      id = R.id.offerContainerRunning;
      LinearLayout containerRunning = ViewBindings.findChildViewById(rootView, id);
      if (containerRunning == null) {
        break missingId;
      }

      id = R.id.offerContentContainer;
      LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.offerFooterText;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.offerImageView;
      QImageView offerImage = ViewBindings.findChildViewById(rootView, id);
      if (offerImage == null) {
        break missingId;
      }

      id = R.id.offerSubscribeButton;
      Button subscribeButton = ViewBindings.findChildViewById(rootView, id);
      if (subscribeButton == null) {
        break missingId;
      }

      id = R.id.offerTimerText;
      TextView timerText = ViewBindings.findChildViewById(rootView, id);
      if (timerText == null) {
        break missingId;
      }

      id = R.id.offerTitleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new OfferViewBinding(rootView, offerActionText, offerBodyText, bottomDivider,
          containerFinished, containerRunning, contentContainer, footerText, offerImage,
          subscribeButton, timerText, titleText);
    }
    // Converts the numeric id to its full resource name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
