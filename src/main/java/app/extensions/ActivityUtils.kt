/*
 * Activity helpers for opening the login and account screens, showing dialogs and a bottom sheet,
 * and setting window flags. Most dialogs go through showCustomDialog, which fills one custom
 * layout. It shows only the optional parts that were asked for. Every button closes the dialog
 * after running its callback. The window helpers assign or toggle flags on the activity's own
 * window and decor view.
 */
package app.extensions

import analytics.AnalyticsTracker
import android.app.Activity
import android.content.Intent
import android.text.InputType
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import app.ui.binding.DialogBinding
import app.ui.binding.MessageExtrasDialogBinding
import be.joefm.app.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import nl.teltetro.ui.login.LoginActivity
import nl.teltetro.ui.main.MainActivity
import org.koin.android.ext.android.inject

fun Activity.openLogin() {
    // The tracker is a lazy Koin delegate tied to this activity, resolved on first use just below.
    val analyticsTracker: AnalyticsTracker by inject()
    analyticsTracker.logScreen("login")

    val intent = Intent(this, LoginActivity::class.java)
    startActivity(intent)
}

fun Activity.openAccountDetails() {
    val analyticsTracker: AnalyticsTracker by inject()
    // The screen is logged even when the page is not opened. The page opens only if this activity
    // is a MainActivity. Its address is the radio.web.url system property, or a built-in default,
    // followed by the account details path string.
    analyticsTracker.logScreen("my_account_details")
    (this as? MainActivity)?.openWebPage(System.getProperty("radio.web.url", "https://radio.example") + getString(R.string.account_details_path))
}

/**
 * A null message falls back to the stock description. With a retry callback, the button reads try
 * again and runs it, and a second button that only closes is shown. Without a callback, the single
 * button reads OK and just closes.
 */
fun Activity.showGeneralErrorDialog(message: String? = null, onTryAgain: (() -> Unit)? = null) {
    val title = getString(R.string.general_dialog_title)
    val description = message ?: getString(R.string.general_dialog_description)
    val actionButtonText = if (onTryAgain != null) getString(R.string.try_again) else getString(R.string.ok)

    showCustomDialog(
        title = title,
        description = description,
        actionButtonText = actionButtonText,
        onPositive = onTryAgain,
        showNegativeButton = onTryAgain != null,
    )
}

/**
 * The general error dialog whose "try again" button runs onDismiss.
 */
fun Activity.showRetryDialog(onDismiss: () -> Unit) = showGeneralErrorDialog(onTryAgain = onDismiss)

/**
 * A plain dialog with one button; with cancelable false only that button closes it.
 */
fun Activity.showDialog(title: String, message: String, positiveText: String, positiveClick: () -> Unit, cancelable: Boolean = true) {
    // Unlike the other dialogs here, this uses the platform dialog layout, not the custom dialog
    // view.
    AlertDialog.Builder(this).setTitle(title).setMessage(message).setCancelable(cancelable)
        .setPositiveButton(positiveText) { _, _ -> positiveClick() }.show()
}

/**
 * Always shows a second button that only closes. The login button runs openLogin, then closes the
 * dialog.
 */
fun Activity.showLoginDialog() {
    val title = getString(R.string.login_dialog_title)
    val description = getString(R.string.login_dialog_description)
    val actionButtonText = getString(R.string.login)

    showCustomDialog(
        title = title,
        description = description,
        actionButtonText = actionButtonText,
        onPositive = { openLogin() },
        showNegativeButton = true,
    )
}

/**
 * Same button rules as the general error dialog, but the description is always the network string.
 */
fun Activity.showNetworkErrorDialog(onTryAgain: (() -> Unit)? = null) {
    val title = getString(R.string.network_dialog_title)
    val description = getString(R.string.network_dialog_description)
    val actionButtonText = if (onTryAgain != null) getString(R.string.try_again) else getString(R.string.ok)

    showCustomDialog(
        title = title,
        description = description,
        actionButtonText = actionButtonText,
        onPositive = onTryAgain,
        showNegativeButton = onTryAgain != null,
    )
}

/** An error the API explained: its message shown as a general error, with try again when given. */
fun Activity.showApiErrorDialog(message: String?, onTryAgain: (() -> Unit)? = null) =
    showGeneralErrorDialog(message, onTryAgain)

/**
 * inputType is passed on unchanged, so only "numeric" gives a number keyboard. doOnDismiss also
 * runs after a submit, because showCustomDialog dismisses the dialog right after calling
 * doOnSubmitClicked.
 */
fun Activity.showInputDialog(
    title: String,
    actionButtonText: String,
    inputText: String?,
    hintText: String,
    doOnSubmitClicked: ((String) -> Unit),
    doOnDismiss: (() -> Unit),
    inputType: String?,
) = showCustomDialog(
        title = title,
        actionButtonText = actionButtonText,
        onInputSubmitted = doOnSubmitClicked,
        onDismiss = doOnDismiss,
        inputHint = hintText,
        inputText = inputText,
        inputType = inputType,
        showInput = true,
        showNegativeButton = true,
    )

/**
 * Lets content draw under the status bar while the bars stay shown. This assigns the flags rather
 * than adding them, so it clears any immersive flags set before.
 */
@Suppress("DEPRECATION")
fun Activity.setFullscreenLayout() {
    this.window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
}

/**
 * Hides both the status and navigation bars. With the sticky flag, a swipe shows them briefly and
 * they hide again without the app acting.
 */
@Suppress("DEPRECATION")
fun Activity.setImmersiveMode() {
    window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_FULLSCREEN or
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
}

/**
 * Uses the decor view's window token, so no focused view has to be found first.
 */
fun Activity.hideKeyboard() {
    val inputMethodManager = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.hideSoftInputFromWindow(window.decorView.windowToken, 0)
}

fun Activity.setKeepScreenOn(keepScreenOn: Boolean) {
    if (keepScreenOn)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    else
       window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
}

/**
 * Builds one dialog from dialog_view. Description, action text, header, negative button and input
 * stay as the layout sets them unless their argument is given. onDismiss runs on every close: a
 * button, the close icon, back or an outside tap.
 */
@Suppress("LongParameterList")
fun Activity.showCustomDialog(
    title: String,
    description: String? = null,
    actionButtonText: String,
    onPositive: (() -> Unit)? = null,
    onInputSubmitted: ((String) -> Unit)? = null,
    onDismiss: (() -> Unit)? = null,
    actionText: String? = null,
    inputHint: String? = null,
    inputText: String? = null,
    inputType: String? = null,
    showInput: Boolean = false,
    showHeader: Boolean = false,
    showCloseIcon: Boolean = true,
    showNegativeButton: Boolean = false,
) {
    val dialogBuilder = AlertDialog.Builder(this)
    // The dialog is created before the view is wired up so the click listeners below can capture
    // it and dismiss it.
    val dialog = dialogBuilder.create()
    // Inflated with no parent; the dialog supplies layout params when the view is set.
    val dialogView = layoutInflater.inflate(R.layout.dialog_view, null)
    val dialogViewBinding = DialogBinding.bind(dialogView)

    dialogViewBinding.title.text = title

    // A null description leaves that view as the layout declares it; the same holds for actionText
    // below.
    description?.let {
        dialogViewBinding.description.visibility = View.VISIBLE
        dialogViewBinding.description.text = it
    }

    actionText?.let {
        dialogViewBinding.actionText.visibility = View.VISIBLE
        dialogViewBinding.actionText.text = it
    }

    dialogViewBinding.positiveButton.text = actionButtonText
    // The default positive action: run onPositive if given, then close. With showInput, this is
    // replaced below.
    dialogViewBinding.positiveButton.setOnClickListener {
        onPositive?.invoke()
        dialog.dismiss()
    }

    // The close button is set up only inside the header, so showCloseIcon has no effect unless
    // showHeader is true.
    if (showHeader) {
        dialogViewBinding.header.visibility = View.VISIBLE

        dialogViewBinding.closeButton.apply {
            visibility = if (showCloseIcon) View.VISIBLE else View.GONE
            setOnClickListener { dialog.dismiss() }
        }
    }

    if (showNegativeButton) {
        dialogViewBinding.negativeButton.isVisible = true
        // The negative button only closes, so only onDismiss runs for it.
        dialogViewBinding.negativeButton.setOnClickListener { dialog.dismiss() }
    }

    if (showInput) {
        with (dialogViewBinding.inputEditText) {
            visibility = View.VISIBLE
            hint = inputHint
            setText(inputText)
            // Only the value "numeric" selects a number keyboard. Any other value, including null,
            // gives TYPE_CLASS_TEXT.
            this.inputType = if (inputType == "numeric") InputType.TYPE_CLASS_NUMBER else InputType.TYPE_CLASS_TEXT
        }

        // This replaces the earlier listener, so when showInput is true, onPositive is never
        // called.
        dialogViewBinding.positiveButton.setOnClickListener {
            // The text is read at tap time; an empty field gives "".
            onInputSubmitted?.invoke(dialogViewBinding.inputEditText.text.toString())
            dialog.dismiss()
        }
    }

    // Set before show so it also covers closes by back or an outside tap.
    dialog.setOnDismissListener { onDismiss?.invoke() }
    dialog.setView(dialogView)
    dialog.show()
}

/**
 * The photo button calls capturePhoto and the gallery button calls pickPhoto. Each button closes
 * the sheet before running its callback. onCancel runs only on back or an outside tap, not when a
 * button dismisses the sheet.
 */
fun Activity.showMediaPickerSheet(
    pickPhoto: () -> Unit,
    captureVideo: () -> Unit,
    capturePhoto: () -> Unit,
    onCancel: (() -> Unit)? = null,
) {
    val dialog = BottomSheetDialog(this)
    val dialogView = layoutInflater.inflate(R.layout.message_extras_dialog, null)
    val dialogViewBinding = MessageExtrasDialogBinding.bind(dialogView)

    dialogViewBinding.photoButton.setOnClickListener {
        dialog.dismiss()
        capturePhoto()
    }

    dialogViewBinding.videoButton.setOnClickListener {
        dialog.dismiss()
        captureVideo()
    }

    dialogViewBinding.galleryButton.setOnClickListener {
        dialog.dismiss()
        pickPhoto()
    }

    dialog.setOnCancelListener { onCancel?.invoke() }
    dialog.setContentView(dialogView)
    dialog.show()
}
