/*
 * Connects the search screen layout to code. bind walks eleven descendant lookups by resource id
 * in a fixed order, treats the root itself as the search content container, and builds a binding
 * from the results. The first missing view stops the walk and is reported by resource name in a
 * NullPointerException. The resulting object exposes every view through public final fields, with
 * root and searchContent pointing at the same ConstraintLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.joefm.app.R;

import com.dinuscxj.refresh.RecyclerRefreshLayout;

import nl.teltetro.ui.base.QErrorLayout;
import nl.teltetro.ui.base.QLoader;
import nl.teltetro.ui.timeline.QRecyclerView;

/**
 * View binding for the search screen.
 */
public final class SearchBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final QErrorLayout errorLayout;

  @NonNull
  public final QLoader loader;

  @NonNull
  public final LinearLayout noSearchResults;

  @NonNull
  public final RecyclerRefreshLayout resultsSwipeRefreshLayout;

  @NonNull
  public final QRecyclerView searchResultRecyclerView;

  /**
   * Same object as root: bind assigns the cast root view here instead of looking up a child.
   */
  @NonNull
  public final ConstraintLayout searchContent;

  @NonNull
  public final LinearLayout searchSuggestionsContainer;

  @NonNull
  public final TextView searchSuggestionsTitle;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final RecyclerView suggestionsRecyclerView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Takes the views as already resolved and does no lookups or checks of its own. Callers other
   * than bind must therefore supply non-null views themselves.
   */
  public SearchBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton backButton,
      @NonNull QErrorLayout errorLayout, @NonNull QLoader loader,
      @NonNull LinearLayout noSearchResults,
      @NonNull RecyclerRefreshLayout resultsSwipeRefreshLayout,
      @NonNull QRecyclerView searchResultRecyclerView, @NonNull ConstraintLayout searchContent,
      @NonNull LinearLayout searchSuggestionsContainer, @NonNull TextView searchSuggestionsTitle,
      @NonNull SearchView searchView, @NonNull RecyclerView suggestionsRecyclerView,
      @NonNull Toolbar toolbar) {
    this.root = rootView;
    this.backButton = backButton;
    this.errorLayout = errorLayout;
    this.loader = loader;
    this.noSearchResults = noSearchResults;
    this.resultsSwipeRefreshLayout = resultsSwipeRefreshLayout;
    this.searchResultRecyclerView = searchResultRecyclerView;
    this.searchContent = searchContent;
    this.searchSuggestionsContainer = searchSuggestionsContainer;
    this.searchSuggestionsTitle = searchSuggestionsTitle;
    this.searchView = searchView;
    this.suggestionsRecyclerView = suggestionsRecyclerView;
    this.toolbar = toolbar;
  }

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static SearchBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this block and skips the return, so control reaches the error
    // path with id left at the missing view's id.
    missingId: {
      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.errorLayout;
      QErrorLayout errorLayout = ViewBindings.findChildViewById(rootView, id);
      if (errorLayout == null) {
        break missingId;
      }

      id = R.id.loader;
      QLoader loader = ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }

      id = R.id.noSearchResults;
      LinearLayout noSearchResults = ViewBindings.findChildViewById(rootView, id);
      if (noSearchResults == null) {
        break missingId;
      }

      id = R.id.resultsSwipeRefreshLayout;
      RecyclerRefreshLayout resultsSwipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (resultsSwipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.searchResultRecyclerView;
      QRecyclerView searchResultRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (searchResultRecyclerView == null) {
        break missingId;
      }

      // This cast sits in the middle of the lookups. If the root is not a ConstraintLayout, a
      // ClassCastException is thrown here before the later views are checked, so a missing
      // searchView would then go unreported.
      ConstraintLayout searchContent = (ConstraintLayout) rootView;

      id = R.id.searchSuggestionsContainer;
      LinearLayout searchSuggestionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchSuggestionsContainer == null) {
        break missingId;
      }

      id = R.id.searchSuggestionsTitle;
      TextView searchSuggestionsTitle = ViewBindings.findChildViewById(rootView, id);
      if (searchSuggestionsTitle == null) {
        break missingId;
      }

      id = R.id.searchView;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      // The resource id is spelled suggestionsRecyclerview while the field ends in RecyclerView;
      // renaming either side does not rename the other.
      id = R.id.suggestionsRecyclerview;
      RecyclerView suggestionsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (suggestionsRecyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast again here, so root and searchContent end up holding that one object.
      return new SearchBinding((ConstraintLayout) rootView, backButton, errorLayout, loader,
          noSearchResults, resultsSwipeRefreshLayout, searchResultRecyclerView, searchContent,
          searchSuggestionsContainer, searchSuggestionsTitle, searchView, suggestionsRecyclerView,
          toolbar);
    }
    // getResourceName gives the full package:type/entry form. For example, the message names the
    // toolbar entry when that was the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
