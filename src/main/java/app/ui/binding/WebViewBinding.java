/*
 * Binds a LinearLayout root holding a QToolbar and a HybridView. bind finds the toolbar first,
 * then the web view, and throws naming whichever ID is missing first. The root is cast only after
 * both views are found.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.joefm.app.R;

import nl.teltetro.ui.base.QToolbar;
import nl.teltetro.ui.base.hybridview.HybridView;

/**
 * Class to bind the views of its layout.
 */
public final class WebViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final QToolbar toolbar;

  /**
   * This field is found under R.id.webview, not an ID spelled like the field. The layout must
   * keep that exact ID.
   */
  @NonNull
  public final HybridView webView;

  public WebViewBinding(@NonNull LinearLayout rootView, @NonNull QToolbar toolbar,
      @NonNull HybridView webView) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebViewBinding bind(@NonNull View rootView) {
    // Keeps the ID being looked up so the message can name it. If the toolbar is present but
    // R.id.webview is not, the text ends in id/webview.
    int id;
    missingId: {
      id = R.id.toolbar;
      QToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.webview;
      HybridView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here.
      return new WebViewBinding((LinearLayout) rootView, toolbar, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
