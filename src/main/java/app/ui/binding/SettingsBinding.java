/*
 * Links the settings screen layout to typed fields. bind resolves ten required descendants by
 * resource id, one after another. Only when all exist does it cast the root to CoordinatorLayout
 * and build the binding. Seven of them are text views, alongside the app bar, the scroll view and
 * the toolbar. A missing view aborts binding with a NullPointerException naming the first absent
 * id, so a partially bound screen is never returned.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.joefm.app.R;

import com.google.android.material.appbar.AppBarLayout;

import nl.teltetro.ui.base.QToolbar;

/**
 * View binding for the settings screen.
 */
public final class SettingsBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout root;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final TextView settingsAbout;

  @NonNull
  public final TextView settingsConsents;

  @NonNull
  public final TextView settingsContact;

  @NonNull
  public final TextView settingsLogout;

  @NonNull
  public final TextView settingsMyAccount;

  @NonNull
  public final TextView settingsOnboarding;

  @NonNull
  public final TextView settingsPrivacy;

  @NonNull
  public final NestedScrollView settingsScrollView;

  @NonNull
  public final QToolbar settingsToolbar;

  /**
   * Stores the given views without checks; bind is the path that guarantees each is non-null
   * before calling it.
   */
  public SettingsBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBarLayout,
      @NonNull TextView settingsAbout, @NonNull TextView settingsConsents,
      @NonNull TextView settingsContact, @NonNull TextView settingsLogout,
      @NonNull TextView settingsMyAccount, @NonNull TextView settingsOnboarding,
      @NonNull TextView settingsPrivacy, @NonNull NestedScrollView settingsScrollView,
      @NonNull QToolbar settingsToolbar) {
    this.root = rootView;
    this.appBarLayout = appBarLayout;
    this.settingsAbout = settingsAbout;
    this.settingsConsents = settingsConsents;
    this.settingsContact = settingsContact;
    this.settingsLogout = settingsLogout;
    this.settingsMyAccount = settingsMyAccount;
    this.settingsOnboarding = settingsOnboarding;
    this.settingsPrivacy = settingsPrivacy;
    this.settingsScrollView = settingsScrollView;
    this.settingsToolbar = settingsToolbar;
  }

  @NonNull
  @Override
  public CoordinatorLayout getRoot() {
    // Returns the same object stored as root, typed as CoordinatorLayout rather than plain View.
    return root;
  }

  @NonNull
  public static SettingsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups run in the order below, so when several views are missing only the first in this
    // order is named in the exception (appBarLayout before settingsAbout, and so on).
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.settingsAbout;
      TextView settingsAbout = ViewBindings.findChildViewById(rootView, id);
      if (settingsAbout == null) {
        break missingId;
      }

      id = R.id.settingsConsents;
      TextView settingsConsents = ViewBindings.findChildViewById(rootView, id);
      if (settingsConsents == null) {
        break missingId;
      }

      id = R.id.settingsContact;
      TextView settingsContact = ViewBindings.findChildViewById(rootView, id);
      if (settingsContact == null) {
        break missingId;
      }

      id = R.id.settingsLogout;
      TextView settingsLogout = ViewBindings.findChildViewById(rootView, id);
      if (settingsLogout == null) {
        break missingId;
      }

      id = R.id.settingsMyAccount;
      TextView settingsMyAccount = ViewBindings.findChildViewById(rootView, id);
      if (settingsMyAccount == null) {
        break missingId;
      }

      id = R.id.settingsOnboarding;
      TextView settingsOnboarding = ViewBindings.findChildViewById(rootView, id);
      if (settingsOnboarding == null) {
        break missingId;
      }

      id = R.id.settingsPrivacy;
      TextView settingsPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (settingsPrivacy == null) {
        break missingId;
      }

      id = R.id.settingsScrollView;
      NestedScrollView settingsScrollView = ViewBindings.findChildViewById(rootView, id);
      if (settingsScrollView == null) {
        break missingId;
      }

      id = R.id.settingsToolbar;
      // findChildViewById is generic, so the type comes from this declaration. A view of another
      // type with this id throws ClassCastException here instead of returning null.
      QToolbar settingsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (settingsToolbar == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the layout's root is not a CoordinatorLayout,
      // even though every child was found.
      return new SettingsBinding((CoordinatorLayout) rootView, appBarLayout, settingsAbout,
          settingsConsents, settingsContact, settingsLogout, settingsMyAccount, settingsOnboarding,
          settingsPrivacy, settingsScrollView, settingsToolbar);
    }
    // id still holds the last lookup attempted, which is the one that returned null.
    // getResourceName turns it into a readable entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
