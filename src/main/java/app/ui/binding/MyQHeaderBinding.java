/*
 * Binds a header layout's avatar, change-avatar, login button, name and logo views into one
 * object. inflate adds the layout's views into a required parent and binds against that parent, so
 * getRoot returns the caller's own view group. bind checks each child by id and throws for the
 * first one that is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import be.joefm.app.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;

public final class MyQHeaderBinding implements ViewBinding {
  public final View rootView;

  public final ShapeableImageView avatarImage;

  public final ImageView changeAvatarImage;

  public final Button loginButton;

  public final TextView nameText;

  public final ImageView qLogoImage;

  public MyQHeaderBinding(View rootView, ShapeableImageView avatarImage,
      ImageView changeAvatarImage, Button loginButton, TextView nameText, ImageView qLogoImage) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.changeAvatarImage = changeAvatarImage;
    this.loginButton = loginButton;
    this.nameText = nameText;
    this.qLogoImage = qLogoImage;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  /**
   * Null is rejected before inflating. The two-argument inflate attaches only when it is given a
   * parent, and bind needs that parent as its root.
   */
  public static MyQHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.my_q_header_layout, parent);
    // Binds on parent directly. inflate's return value would be the same view, since when
    // attaching it returns the root it attached to.
    return bind(parent);
  }

  public static MyQHeaderBinding bind(View rootView) {
    int id;
    // id is set before each lookup, so the error names the first absent view. If loginButton and
    // qLogoImageView are both missing, loginButton is reported.
    missingId: {
      id = R.id.avatarImageView;
      ShapeableImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.changeAvatarView;
      ImageView changeAvatarImage = ViewBindings.findChildViewById(rootView, id);
      if (changeAvatarImage == null) {
        break missingId;
      }

      id = R.id.loginButton;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.nameTextView;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.qLogoImageView;
      ImageView qLogoImage = ViewBindings.findChildViewById(rootView, id);
      if (qLogoImage == null) {
        break missingId;
      }

      return new MyQHeaderBinding(rootView, avatarImage, changeAvatarImage, loginButton, nameText,
          qLogoImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
