/*
 * Binds a toolbar's like, share and back buttons and its title text. inflate puts the toolbar
 * layout straight into a required parent and binds that parent, so rootView is the parent rather
 * than a view of its own. bind looks up four IDs in order and throws naming the first one that is
 * absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.joefm.app.R;

/**
 * Class to bind the q_toolbar.xml to views.
 */
public final class QToolbarBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final ImageButton likeButton;

  @NonNull
  public final ImageButton shareButton;

  @NonNull
  public final ImageButton toolbarBackButton;

  @NonNull
  public final TextView toolbarTitle;

  public QToolbarBinding(@NonNull View rootView, @NonNull ImageButton likeButton,
      @NonNull ImageButton shareButton, @NonNull ImageButton toolbarBackButton,
      @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.likeButton = likeButton;
    this.shareButton = shareButton;
    this.toolbarBackButton = toolbarBackButton;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * No cast is made, so any View works as the root. Only its descendants are searched, and a view
   * of the wrong class under a correct ID fails with ClassCastException at the assignment.
   */
  @NonNull
  public static QToolbarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.likeButton;
      ImageButton likeButton = ViewBindings.findChildViewById(rootView, id);
      if (likeButton == null) {
        break missingId;
      }

      id = R.id.shareButton;
      ImageButton shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.toolbarBackButton;
      ImageButton toolbarBackButton = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBackButton == null) {
        break missingId;
      }

      id = R.id.toolbarTitle;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      return new QToolbarBinding(rootView, likeButton, shareButton, toolbarBackButton,
          toolbarTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static QToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Turns a null parent into an exception naming parent before inflation starts.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Inflates into parent and attaches the content. The lookups that follow run over all of
    // parent's children, so an earlier child with one of these IDs would be found first.
    inflater.inflate(R.layout.q_toolbar, parent);
    return bind(parent);
  }
}
