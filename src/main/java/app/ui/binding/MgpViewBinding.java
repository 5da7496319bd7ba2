/*
 * Holds typed references to a layout with two song option views, a header image, a listen button,
 * dividers and separate running and finished containers. inflate adds the layout's views to a
 * required parent and binds against that parent, while bind alone works on any existing root.
 * Every child is resolved by id before the constructor runs, so a returned binding has no null
 * fields, and a missing view aborts with an exception naming its id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import be.joefm.app.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.teltetro.ui.mgp.MgpSongView;

public final class MgpViewBinding implements ViewBinding {
  /**
   * The root handed to bind. When the binding is created by inflate, this is the parent that was
   * passed in.
   */
  public final View rootView;

  public final LinearLayout finishedContainer;

  public final TextView finishedDescriptionText;

  public final TextView finishedTitleText;

  public final MgpSongView firstSongView;

  public final ImageView headerImage;

  public final View bottomDivider;

  public final Button listenButton;

  public final LinearLayout runningContainer;

  public final TextView runningTitleText;

  public final MgpSongView secondSongView;

  public final View betweenSongsView;

  /**
   * Parameter order differs from field order: listenButton comes before bottomDivider. Callers
   * must follow this signature, not the field list.
   */
  public MgpViewBinding(View rootView, LinearLayout finishedContainer,
      TextView finishedDescriptionText, TextView finishedTitleText, MgpSongView firstSongView,
      ImageView headerImage, Button listenButton, View bottomDivider,
      LinearLayout runningContainer, TextView runningTitleText, MgpSongView secondSongView,
      View betweenSongsView) {
    this.rootView = rootView;
    this.finishedContainer = finishedContainer;
    this.finishedDescriptionText = finishedDescriptionText;
    this.finishedTitleText = finishedTitleText;
    this.firstSongView = firstSongView;
    this.headerImage = headerImage;
    this.bottomDivider = bottomDivider;
    this.listenButton = listenButton;
    this.runningContainer = runningContainer;
    this.runningTitleText = runningTitleText;
    this.secondSongView = secondSongView;
    this.betweenSongsView = betweenSongsView;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static MgpViewBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    // A null parent is rejected explicitly, because the inflated views would have nowhere to
    // attach.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the layout's views to parent. bind then searches all of
    // parent's children, and children that were already present come first, so one of them with a
    // matching id would shadow the view from this layout.
    inflater.inflate(R.layout.view_mgp, parent);
    return bind(parent);
  }

  public static MgpViewBinding bind(View rootView) {
    int id;
    // Each step stores its id before the lookup, so breaking out leaves id at the first missing
    // view. For example, if headerImage and runningTitleLabel are both absent, only headerImage is
    // reported.
    missingId: {
      id = R.id.finishedContainer;
      // findChildViewById returns null for a root that is not a ViewGroup, so such a root fails
      // here at finishedContainer.
      LinearLayout finishedContainer = ViewBindings.findChildViewById(rootView, id);
      if (finishedContainer == null) {
        break missingId;
      }

      id = R.id.finishedDescriptionLabel;
      TextView finishedDescriptionText = ViewBindings.findChildViewById(rootView, id);
      if (finishedDescriptionText == null) {
        break missingId;
      }

      id = R.id.finishedTitleLabel;
      TextView finishedTitleText = ViewBindings.findChildViewById(rootView, id);
      if (finishedTitleText == null) {
        break missingId;
      }

      id = R.id.firstOptionSongView;
      MgpSongView firstSongView = ViewBindings.findChildViewById(rootView, id);
      if (firstSongView == null) {
        break missingId;
      }

      id = R.id.headerImage;
      ImageView headerImage = ViewBindings.findChildViewById(rootView, id);
      if (headerImage == null) {
        break missingId;
      }

      id = R.id.listenToButton;
      Button listenButton = ViewBindings.findChildViewById(rootView, id);
      if (listenButton == null) {
        break missingId;
      }

      id = R.id.mgpBottomDivider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.runningContainer;
      LinearLayout runningContainer = ViewBindings.findChildViewById(rootView, id);
      if (runningContainer == null) {
        break missingId;
      }

      id = R.id.runningTitleLabel;
      TextView runningTitleText = ViewBindings.findChildViewById(rootView, id);
      if (runningTitleText == null) {
        break missingId;
      }

      id = R.id.secondOptionSongView;
      MgpSongView secondSongView = ViewBindings.findChildViewById(rootView, id);
      if (secondSongView == null) {
        break missingId;
      }

      id = R.id.viewInBetweenSongs;
      View betweenSongsView = ViewBindings.findChildViewById(rootView, id);
      if (betweenSongsView == null) {
        break missingId;
      }

      return new MgpViewBinding(rootView, finishedContainer, finishedDescriptionText,
          finishedTitleText, firstSongView, headerImage, listenButton, bottomDivider,
          runningContainer, runningTitleText, secondSongView, betweenSongsView);
    }
    // Resolves the numeric id to its package:type/name string, so the message shows which layout
    // entry is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
