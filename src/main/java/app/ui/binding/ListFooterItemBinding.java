/*
 * Binds the list_footer_item layout, whose LinearLayout root also serves as contentRoot and holds
 * an error text, a loader and a retry button. inflate creates the views and hands them to bind.
 * bind casts the root, finds the three children by id, and throws naming the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import be.joefm.app.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.teltetro.ui.base.QLoader;

public final class ListFooterItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout contentRoot;

  @NonNull
  public final TextView errorMsg;

  @NonNull
  public final QLoader loader;

  @NonNull
  public final Button tryAgain;

  public ListFooterItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout contentRoot,
      @NonNull TextView errorMsg, @NonNull QLoader loader, @NonNull Button tryAgain) {
    this.rootView = rootView;
    this.contentRoot = contentRoot;
    this.errorMsg = errorMsg;
    this.loader = loader;
    this.tryAgain = tryAgain;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListFooterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the root is returned. parent must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.list_footer_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListFooterItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // contentRoot is the root itself, so contentRoot and rootView are one object. This cast runs
      // before the lookups, so a root that is not a LinearLayout throws ClassCastException even if
      // children are also missing.
      LinearLayout contentRoot = (LinearLayout) rootView;
      // id is set before each lookup, so a break leaves it at the first missing view. For example,
      // it is R.id.loader when only the loader is absent.
      id = R.id.errorMsg;
      TextView errorMsg = ViewBindings.findChildViewById(rootView, id);
      if (errorMsg == null) {
        break missingId;
      }

      id = R.id.loader;
      QLoader loader = ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }

      id = R.id.tryAgain;
      Button tryAgain = ViewBindings.findChildViewById(rootView, id);
      if (tryAgain == null) {
        break missingId;
      }

      return new ListFooterItemBinding((LinearLayout) rootView, contentRoot, errorMsg, loader,
          tryAgain);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
