/*
 * Binds the instagram_webview layout into an existing container instead of giving it a root of its
 * own. inflateInto inflates the layout straight into parent and then binds parent itself. As a
 * result, rootView is the caller's container and the six views are looked up among its
 * descendants. bind throws naming the first missing id, so a returned binding has every field set.
 * rootView is kept as a plain View with no cast.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import be.joefm.app.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class InstagramWebViewBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final View avatarPlaceholder;

  @NonNull
  public final WebView innerWebView;

  @NonNull
  public final ImageView instagramContentPlaceholder;

  @NonNull
  public final ConstraintLayout instagramHeaderPlaceholder;

  @NonNull
  public final View subtitlePlaceholder;

  @NonNull
  public final View titlePlaceholder;

  public InstagramWebViewBinding(@NonNull View rootView, @NonNull View avatarPlaceholder,
      @NonNull WebView innerWebView, @NonNull ImageView instagramContentPlaceholder,
      @NonNull ConstraintLayout instagramHeaderPlaceholder, @NonNull View subtitlePlaceholder,
      @NonNull View titlePlaceholder) {
    this.rootView = rootView;
    this.avatarPlaceholder = avatarPlaceholder;
    this.innerWebView = innerWebView;
    this.instagramContentPlaceholder = instagramContentPlaceholder;
    this.instagramHeaderPlaceholder = instagramHeaderPlaceholder;
    this.subtitlePlaceholder = subtitlePlaceholder;
    this.titlePlaceholder = titlePlaceholder;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static InstagramWebViewBinding inflateInto(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected with an NPE whose message is "parent", before anything is
    // inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }

    // The two-argument inflate attaches the layout's views to a non-null parent and returns
    // parent, so its result is not needed here.
    inflater.inflate(R.layout.instagram_webview, parent);
    // Binding parent means the lookups search all of parent's descendants, not only the views just
    // inflated.
    return bind(parent);
  }

  @NonNull
  public static InstagramWebViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is updated before each of the six lookups, so after a break it names the first view not
    // found. For example, with innerWebView absent, the avatar lookup passes and id is
    // R.id.innerWebView.
    missingId: {
      id = R.id.avatarPlaceholder;
      View avatarPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (avatarPlaceholder == null) {
        break missingId;
      }

      id = R.id.innerWebView;
      WebView innerWebView = ViewBindings.findChildViewById(rootView, id);
      if (innerWebView == null) {
        break missingId;
      }

      id = R.id.instagramContentPlaceholder;
      ImageView instagramContentPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (instagramContentPlaceholder == null) {
        break missingId;
      }

      id = R.id.instagramHeaderPlaceholder;
      ConstraintLayout instagramHeaderPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (instagramHeaderPlaceholder == null) {
        break missingId;
      }

      id = R.id.subtitlePlaceholder;
      View subtitlePlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (subtitlePlaceholder == null) {
        break missingId;
      }

      id = R.id.titlePlaceholder;
      View titlePlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (titlePlaceholder == null) {
        break missingId;
      }

      // rootView is passed through without a cast, so any View type is accepted as the root.
      return new InstagramWebViewBinding(rootView, avatarPlaceholder, innerWebView,
          instagramContentPlaceholder, instagramHeaderPlaceholder, subtitlePlaceholder,
          titlePlaceholder);
    }
    // Turns the failing id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
