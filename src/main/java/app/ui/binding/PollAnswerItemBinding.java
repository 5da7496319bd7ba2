/*
 * Binds six child views of the poll answer item layout: three images, a progress bar and two
 * texts. rootView is typed as plain View and no cast is made. inflate places the layout's content
 * straight into a supplied parent and then binds that parent, so the parent becomes rootView. bind
 * throws an exception naming the first ID it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.joefm.app.R;

/**
 * Class to bind the poll_answer_item.xml to views.
 */
public final class PollAnswerItemBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final ImageView pollAnswerButton;

  @NonNull
  public final ImageView pollAnswerButtonBorder;

  @NonNull
  public final ImageView pollAnswerImage;

  @NonNull
  public final ProgressBar pollAnswerProgressBar;

  @NonNull
  public final TextView pollAnswerProgressText;

  @NonNull
  public final TextView pollAnswerText;

  public PollAnswerItemBinding(@NonNull View rootView, @NonNull ImageView pollAnswerButton,
      @NonNull ImageView pollAnswerButtonBorder, @NonNull ImageView pollAnswerImage,
      @NonNull ProgressBar pollAnswerProgressBar, @NonNull TextView pollAnswerProgressText,
      @NonNull TextView pollAnswerText) {
    this.rootView = rootView;
    this.pollAnswerButton = pollAnswerButton;
    this.pollAnswerButtonBorder = pollAnswerButtonBorder;
    this.pollAnswerImage = pollAnswerImage;
    this.pollAnswerProgressBar = pollAnswerProgressBar;
    this.pollAnswerProgressText = pollAnswerProgressText;
    this.pollAnswerText = pollAnswerText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Accepts any View as root. The lookups cover its descendants only, and the order below decides
   * which ID is named when several are missing.
   */
  @NonNull
  public static PollAnswerItemBinding bind(@NonNull View rootView) {
    // Holds the ID under test, so after a break it names the first absent view.
    int id;
    missingId: {
      id = R.id.pollAnswerButton;
      ImageView pollAnswerButton = ViewBindings.findChildViewById(rootView, id);
      if (pollAnswerButton == null) {
        break missingId;
      }

      id = R.id.pollAnswerButtonBorder;
      ImageView pollAnswerButtonBorder = ViewBindings.findChildViewById(rootView, id);
      if (pollAnswerButtonBorder == null) {
        break missingId;
      }

      id = R.id.pollAnswerImage;
      ImageView pollAnswerImage = ViewBindings.findChildViewById(rootView, id);
      if (pollAnswerImage == null) {
        break missingId;
      }

      id = R.id.pollAnswerProgressBar;
      ProgressBar pollAnswerProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (pollAnswerProgressBar == null) {
        break missingId;
      }

      id = R.id.pollAnswerProgressText;
      TextView pollAnswerProgressText = ViewBindings.findChildViewById(rootView, id);
      if (pollAnswerProgressText == null) {
        break missingId;
      }

      id = R.id.pollAnswerText;
      TextView pollAnswerText = ViewBindings.findChildViewById(rootView, id);
      if (pollAnswerText == null) {
        break missingId;
      }

      return new PollAnswerItemBinding(rootView, pollAnswerButton, pollAnswerButtonBorder,
          pollAnswerImage, pollAnswerProgressBar, pollAnswerProgressText, pollAnswerText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Requires a parent. The layout is inflated directly into it, and the binding's root is that
   * parent, not a new view.
   */
  @NonNull
  public static PollAnswerItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Java does not enforce the @NonNull mark, so this check turns a null parent into an exception
    // naming parent before inflation starts.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated content to parent and returns parent, so its
    // return value adds nothing. bind then searches all of parent's children, and an earlier child
    // carrying one of these IDs would be matched before the newly added one.
    inflater.inflate(R.layout.poll_answer_item, parent);
    return bind(parent);
  }
}
