/*
 * Binds a LinearLayout root that holds a toolbar and a web view. bind looks up both by resource
 * id, toolbar first, and builds the binding only when both are found. A missing one yields a
 * NullPointerException naming its resource.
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
 * View binding for a toolbar above a hybrid web view.
 */
public final class WebViewBinding2 implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final QToolbar toolbar;

  @NonNull
  public final HybridView webView;

  public WebViewBinding2(@NonNull LinearLayout rootView, @NonNull QToolbar toolbar,
      @NonNull HybridView webView) {
    this.root = rootView;
    this.toolbar = toolbar;
    this.webView = webView;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static WebViewBinding2 bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.toolbar;
      QToolbar toolbar =  ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The id is spelled webview while the field is webView; the lookup depends only on the id.
      id = R.id.webview;
      HybridView webView =  ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The cast to LinearLayout throws ClassCastException if the root has another type.
      return new WebViewBinding2((LinearLayout) rootView, toolbar, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
