/*
 * Binds the fragment_timeline layout's views to typed fields. The static bind method is the one
 * way in: it looks up each required child under the given root, and only when every lookup
 * succeeds does it call the constructor, casting the root to LinearLayout. Once built, the binding
 * just hands out those views, with getRoot returning the root. The first missing view ends the
 * lookup with an exception that names its resource id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.joefm.app.R;

import com.dinuscxj.refresh.RecyclerRefreshLayout;

import nl.teltetro.ui.base.QErrorLayout;
import nl.teltetro.ui.base.QLoader;

/**
 * Holds the views of the fragment_timeline layout: the toolbar slot, the filter bar with its
 * divider, and the timeline list with its refresh layout, loader and error layout. All seven are
 * required.
 */
public final class FragmentTimelineBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final QErrorLayout errorLayout;

  @NonNull
  public final View filterDivider;

  @NonNull
  public final RecyclerView filterRecycler;

  @NonNull
  public final QLoader loader;

  @NonNull
  public final RecyclerRefreshLayout swipeRefreshLayout;

  @NonNull
  public final RecyclerView timelineRecycler;

  @NonNull
  public final FrameLayout timelineToolbar;

  /**
   * The fields are final and set only here. Nothing checks the arguments, so callers other than
   * bind must pass views that really belong to this layout.
   */
  public FragmentTimelineBinding(@NonNull LinearLayout rootView, @NonNull QErrorLayout errorLayout,
      @NonNull View filterDivider, @NonNull RecyclerView filterRecycler, @NonNull QLoader loader,
      @NonNull RecyclerRefreshLayout swipeRefreshLayout, @NonNull RecyclerView timelineRecycler,
      @NonNull FrameLayout timelineToolbar) {
    this.rootView = rootView;
    this.errorLayout = errorLayout;
    this.filterDivider = filterDivider;
    this.filterRecycler = filterRecycler;
    this.loader = loader;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.timelineRecycler = timelineRecycler;
    this.timelineToolbar = timelineToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // The return type is narrowed from ViewBinding's View to LinearLayout, so callers get the
    // layout type without a cast.
    return rootView;
  }

  /**
   * The fragment inflates fragment_timeline itself, so there is no inflate here; the view it
   * created is bound.
   */
  @NonNull
  public static FragmentTimelineBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The checks run in field order, so when several views are missing, the one reported is
    // errorLayout first, then filterDivider, and so on.
    missingId: {
      // The id is assigned before its lookup so that a break carries the id of the view that
      // failed; assigning it afterwards would report the previous view's id.
      id = R.id.errorLayout;
      QErrorLayout errorLayout = ViewBindings.findChildViewById(rootView, id);
      if (errorLayout == null) {
        break missingId;
      }

      id = R.id.filterDivider;
      View filterDivider = ViewBindings.findChildViewById(rootView, id);
      if (filterDivider == null) {
        break missingId;
      }

      id = R.id.filterRecycler;
      RecyclerView filterRecycler = ViewBindings.findChildViewById(rootView, id);
      if (filterRecycler == null) {
        break missingId;
      }

      id = R.id.loader;
      QLoader loader = ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      RecyclerRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.timelineRecycler;
      RecyclerView timelineRecycler = ViewBindings.findChildViewById(rootView, id);
      if (timelineRecycler == null) {
        break missingId;
      }

      id = R.id.timelineToolbar;
      FrameLayout timelineToolbar = ViewBindings.findChildViewById(rootView, id);
      if (timelineToolbar == null) {
        break missingId;
      }

      // The root itself must be a LinearLayout. Any other root type throws ClassCastException
      // here, and only after all seven children were found.
      return new FragmentTimelineBinding((LinearLayout) rootView, errorLayout, filterDivider,
          filterRecycler, loader, swipeRefreshLayout, timelineRecycler, timelineToolbar);
    }
    // This line is reached only through a break. getResourceName turns the numeric id into its
    // readable package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
