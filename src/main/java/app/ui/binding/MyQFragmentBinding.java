/*
 * Holds typed references to the views of a layout named for favorite items, favorite tracks and
 * notification switches, so screen code can reach each view without its own lookups. bind searches
 * the root's children for twenty-six IDs in a fixed order. It takes the root itself as
 * contentLayout and passes everything to the constructor. When any ID is absent, the search stops
 * at once and an exception names that ID. getRoot returns the same CoordinatorLayout that
 * contentLayout holds, for use as the top-level view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.joefm.app.R;

import com.google.android.material.appbar.AppBarLayout;

import nl.teltetro.ui.base.QLoader;
import nl.teltetro.ui.myq.MyQHeaderView;

/**
 * Class to bind the views of its layout.
 */
public final class MyQFragmentBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind fills it with the same root object it also stores in contentLayout.
   */
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final TextView emptyFavoriteItemsHint;

  @NonNull
  public final TextView emptyFavoriteTracksHint;

  @NonNull
  public final ImageView favoriteItemIcon;

  @NonNull
  public final TextView favoriteItemsCount;

  @NonNull
  public final ConstraintLayout favoriteItemsGroup;

  @NonNull
  public final TextView favoriteItemsLabel;

  @NonNull
  public final ImageView favoriteTrackIcon;

  @NonNull
  public final TextView favoriteTracksCount;

  @NonNull
  public final ConstraintLayout favoriteTracksGroup;

  @NonNull
  public final TextView favoriteTracksLabel;

  @NonNull
  public final RecyclerView favoriteTracksList;

  /**
   * Typed as a plain View, so a view of any class under this ID satisfies bind.
   */
  @NonNull
  public final View favoriteTracksListDivider;

  @NonNull
  public final ImageButton myQBackButton;

  @NonNull
  public final LinearLayout myQContainer;

  @NonNull
  public final MyQHeaderView myQHeaderView;

  @NonNull
  public final LinearLayout myQNotificationContainer;

  @NonNull
  public final SwitchCompat myQNotificationToggleComment;

  @NonNull
  public final SwitchCompat myQNotificationToggleItem;

  @NonNull
  public final SwitchCompat myQNotificationToggleMessage;

  @NonNull
  public final LinearLayout myQNotificationTogglesContainer;

  @NonNull
  public final TextView myQNotificationsDescription;

  @NonNull
  public final TextView myQNotificationsTitle;

  /**
   * Not looked up by ID. bind assigns the root view itself here, because the child search never
   * examines the root.
   */
  @NonNull
  public final CoordinatorLayout contentLayout;

  @NonNull
  public final ScrollView myQScrollView;

  @NonNull
  public final ImageButton myQSettingsIcon;

  /**
   * The field name differs from its ID, R.id.myqLoadingIndicator. The layout has to keep that
   * ID, and renaming the field alone changes nothing at runtime.
   */
  @NonNull
  public final QLoader loadingIndicator;

  public MyQFragmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull TextView emptyFavoriteItemsHint,
      @NonNull TextView emptyFavoriteTracksHint, @NonNull ImageView favoriteItemIcon,
      @NonNull TextView favoriteItemsCount, @NonNull ConstraintLayout favoriteItemsGroup,
      @NonNull TextView favoriteItemsLabel, @NonNull ImageView favoriteTrackIcon,
      @NonNull TextView favoriteTracksCount, @NonNull ConstraintLayout favoriteTracksGroup,
      @NonNull TextView favoriteTracksLabel, @NonNull RecyclerView favoriteTracksList,
      @NonNull View favoriteTracksListDivider, @NonNull ImageButton myQBackButton,
      @NonNull LinearLayout myQContainer, @NonNull MyQHeaderView myQHeaderView,
      @NonNull LinearLayout myQNotificationContainer,
      @NonNull SwitchCompat myQNotificationToggleComment,
      @NonNull SwitchCompat myQNotificationToggleItem,
      @NonNull SwitchCompat myQNotificationToggleMessage,
      @NonNull LinearLayout myQNotificationTogglesContainer,
      @NonNull TextView myQNotificationsDescription, @NonNull TextView myQNotificationsTitle,
      @NonNull CoordinatorLayout contentLayout, @NonNull ScrollView myQScrollView,
      @NonNull ImageButton myQSettingsIcon, @NonNull QLoader loadingIndicator) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.emptyFavoriteItemsHint = emptyFavoriteItemsHint;
    this.emptyFavoriteTracksHint = emptyFavoriteTracksHint;
    this.favoriteItemIcon = favoriteItemIcon;
    this.favoriteItemsCount = favoriteItemsCount;
    this.favoriteItemsGroup = favoriteItemsGroup;
    this.favoriteItemsLabel = favoriteItemsLabel;
    this.favoriteTrackIcon = favoriteTrackIcon;
    this.favoriteTracksCount = favoriteTracksCount;
    this.favoriteTracksGroup = favoriteTracksGroup;
    this.favoriteTracksLabel = favoriteTracksLabel;
    this.favoriteTracksList = favoriteTracksList;
    this.favoriteTracksListDivider = favoriteTracksListDivider;
    this.myQBackButton = myQBackButton;
    this.myQContainer = myQContainer;
    this.myQHeaderView = myQHeaderView;
    this.myQNotificationContainer = myQNotificationContainer;
    this.myQNotificationToggleComment = myQNotificationToggleComment;
    this.myQNotificationToggleItem = myQNotificationToggleItem;
    this.myQNotificationToggleMessage = myQNotificationToggleMessage;
    this.myQNotificationTogglesContainer = myQNotificationTogglesContainer;
    this.myQNotificationsDescription = myQNotificationsDescription;
    this.myQNotificationsTitle = myQNotificationsTitle;
    this.contentLayout = contentLayout;
    this.myQScrollView = myQScrollView;
    this.myQSettingsIcon = myQSettingsIcon;
    this.loadingIndicator = loadingIndicator;
  }

  /**
   * Returns the view bind was given, narrowed from View to CoordinatorLayout by the cast in bind.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Expects the inflated view of this layout. Each findChildViewById call searches the descendants
   * of the root but not the root, and returns the first match. The generic result is cast to the
   * declared type on assignment, so a view of the wrong class under a correct ID throws
   * ClassCastException instead of the missing-view error.
   */
  @NonNull
  public static MyQFragmentBinding bind(@NonNull View rootView) {
    // Holds the ID being tried. After a break out of the labeled block it still names the view
    // that was not found, and the code below turns it into the message.
    int id;
    missingId: {
      id = R.id.appBarLayout;
      // The order of these lookups decides which ID is reported when several are absent. For
      // example, with both appBarLayout and myQScrollView missing, the message names appBarLayout
      // only.
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.emptyFavoriteItemsHint;
      TextView emptyFavoriteItemsHint = ViewBindings.findChildViewById(rootView, id);
      if (emptyFavoriteItemsHint == null) {
        break missingId;
      }

      id = R.id.emptyFavoriteTracksHint;
      TextView emptyFavoriteTracksHint = ViewBindings.findChildViewById(rootView, id);
      if (emptyFavoriteTracksHint == null) {
        break missingId;
      }

      id = R.id.favoriteItemIcon;
      ImageView favoriteItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (favoriteItemIcon == null) {
        break missingId;
      }

      id = R.id.favoriteItemsCount;
      TextView favoriteItemsCount = ViewBindings.findChildViewById(rootView, id);
      if (favoriteItemsCount == null) {
        break missingId;
      }

      id = R.id.favoriteItemsGroup;
      ConstraintLayout favoriteItemsGroup = ViewBindings.findChildViewById(rootView, id);
      if (favoriteItemsGroup == null) {
        break missingId;
      }

      id = R.id.favoriteItemsLabel;
      TextView favoriteItemsLabel = ViewBindings.findChildViewById(rootView, id);
      if (favoriteItemsLabel == null) {
        break missingId;
      }

      id = R.id.favoriteTrackIcon;
      ImageView favoriteTrackIcon = ViewBindings.findChildViewById(rootView, id);
      if (favoriteTrackIcon == null) {
        break missingId;
      }

      id = R.id.favoriteTracksCount;
      TextView favoriteTracksCount = ViewBindings.findChildViewById(rootView, id);
      if (favoriteTracksCount == null) {
        break missingId;
      }

      id = R.id.favoriteTracksGroup;
      ConstraintLayout favoriteTracksGroup = ViewBindings.findChildViewById(rootView, id);
      if (favoriteTracksGroup == null) {
        break missingId;
      }

      id = R.id.favoriteTracksLabel;
      TextView favoriteTracksLabel = ViewBindings.findChildViewById(rootView, id);
      if (favoriteTracksLabel == null) {
        break missingId;
      }

      id = R.id.favoriteTracksList;
      RecyclerView favoriteTracksList = ViewBindings.findChildViewById(rootView, id);
      if (favoriteTracksList == null) {
        break missingId;
      }

      id = R.id.favoriteTracksListDivider;
      View favoriteTracksListDivider = ViewBindings.findChildViewById(rootView, id);
      if (favoriteTracksListDivider == null) {
        break missingId;
      }

      id = R.id.myQBackButton;
      ImageButton myQBackButton = ViewBindings.findChildViewById(rootView, id);
      if (myQBackButton == null) {
        break missingId;
      }

      id = R.id.myQContainer;
      LinearLayout myQContainer = ViewBindings.findChildViewById(rootView, id);
      if (myQContainer == null) {
        break missingId;
      }

      id = R.id.myQHeaderView;
      // The view under this ID must be a MyQHeaderView or a subclass of it, or the assignment
      // throws ClassCastException.
      MyQHeaderView myQHeaderView = ViewBindings.findChildViewById(rootView, id);
      if (myQHeaderView == null) {
        break missingId;
      }

      id = R.id.myQNotificationContainer;
      LinearLayout myQNotificationContainer = ViewBindings.findChildViewById(rootView, id);
      if (myQNotificationContainer == null) {
        break missingId;
      }

      id = R.id.myQNotificationToggleComment;
      SwitchCompat myQNotificationToggleComment = ViewBindings.findChildViewById(rootView, id);
      if (myQNotificationToggleComment == null) {
        break missingId;
      }

      id = R.id.myQNotificationToggleItem;
      SwitchCompat myQNotificationToggleItem = ViewBindings.findChildViewById(rootView, id);
      if (myQNotificationToggleItem == null) {
        break missingId;
      }

      id = R.id.myQNotificationToggleMessage;
      SwitchCompat myQNotificationToggleMessage = ViewBindings.findChildViewById(rootView, id);
      if (myQNotificationToggleMessage == null) {
        break missingId;
      }

      id = R.id.myQNotificationTogglesContainer;
      LinearLayout myQNotificationTogglesContainer = ViewBindings.findChildViewById(rootView, id);
      if (myQNotificationTogglesContainer == null) {
        break missingId;
      }

      id = R.id.myQNotificationsDescription;
      TextView myQNotificationsDescription = ViewBindings.findChildViewById(rootView, id);
      if (myQNotificationsDescription == null) {
        break missingId;
      }

      id = R.id.myQNotificationsTitle;
      TextView myQNotificationsTitle = ViewBindings.findChildViewById(rootView, id);
      if (myQNotificationsTitle == null) {
        break missingId;
      }

      // The root is cast before the last three lookups. A root that is not a CoordinatorLayout
      // therefore throws ClassCastException here, and those three IDs are never checked.
      CoordinatorLayout contentLayout = (CoordinatorLayout) rootView;

      id = R.id.myQScrollView;
      ScrollView myQScrollView = ViewBindings.findChildViewById(rootView, id);
      if (myQScrollView == null) {
        break missingId;
      }

      id = R.id.myQSettingsIcon;
      ImageButton myQSettingsIcon = ViewBindings.findChildViewById(rootView, id);
      if (myQSettingsIcon == null) {
        break missingId;
      }

      // As the last lookup, reaching it means every other ID was found, so a failure here names
      // only this ID.
      id = R.id.myqLoadingIndicator;
      QLoader loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      // Arguments follow constructor order, and rootView and contentLayout receive the same
      // object. Swapping two arguments of one type, such as the three SwitchCompat views, would
      // still compile but would wire the wrong views to the fields.
      return new MyQFragmentBinding((CoordinatorLayout) rootView, appBarLayout,
          emptyFavoriteItemsHint, emptyFavoriteTracksHint, favoriteItemIcon, favoriteItemsCount,
          favoriteItemsGroup, favoriteItemsLabel, favoriteTrackIcon, favoriteTracksCount,
          favoriteTracksGroup, favoriteTracksLabel, favoriteTracksList, favoriteTracksListDivider,
          myQBackButton, myQContainer, myQHeaderView, myQNotificationContainer,
          myQNotificationToggleComment, myQNotificationToggleItem, myQNotificationToggleMessage,
          myQNotificationTogglesContainer, myQNotificationsDescription, myQNotificationsTitle,
          contentLayout, myQScrollView, myQSettingsIcon, loadingIndicator);
    }
    // getResourceName gives the full name in package:type/entry form, so a missing myQSettingsIcon
    // yields a message ending in id/myQSettingsIcon. The failure surfaces as an unchecked
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
