/*
 * Runs login through a WebView and turns its result into an app session. The WebView comes lazily
 * from PipOidc and is added to the layout's container during onCreate. A successful login hands
 * the id token to the view model to exchange. The activity watches the view model's auth result to
 * show a loader, close on success, or offer a retry. WebView login errors are only logged and
 * shown as a toast.
 */
package nl.teltetro.ui.login

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.auth.LoginViewModel
import be.joefm.app.R
import data.AuthStatus
import app.ui.binding.LoginActivityBinding
import app.ui.binding.QToolbarBinding
import viewbinding.viewBinding
import app.extensions.showRetryDialog
import interactive.InteractiveParams
import logging.AppLogger
import net.pellatix.pipoidcsdk.client.LoginResult
import oidc.PipOidc
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.theme.Theme

class LoginActivity : AppCompatActivity() {

    private val viewModel: LoginViewModel by viewModel()

    // WebView that runs the login flow and reports the result through the callbacks
    private val webView: WebView by lazy {
        // Built on first access, which is attachWebView inside onCreate, so the activity is
        // already usable as a Context.
        PipOidc.openLoginWebView(
            this,
            InteractiveParams.Interactive(Theme.LIGHT, null),
            ::onLoginSuccess,
            ::onLoginError
        )
    }

    private val binding: LoginActivityBinding by viewBinding { LoginActivityBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)

        binding.toolbar.title = getString(R.string.login)
        QToolbarBinding.bind(binding.toolbar).toolbarBackButton.setOnClickListener { onBackPressed() }

        // Must follow setContentView, since the container is part of the layout that call
        // installs.
        attachWebView()

        viewModel.getAuthResultLiveData().observe(this) {
            when (it.status) {
                AuthStatus.LOADING -> binding.loader.visibility = View.VISIBLE
                // Closing the activity is the only success handling here; the caller sees the
                // result through whatever the view model stored.
                AuthStatus.SUCCESS -> finish()
                AuthStatus.ERROR -> {
                    binding.loader.visibility = View.GONE
                    // The retry logs in with the stored token instead of running the WebView flow
                    // again.
                    showRetryDialog { viewModel.loginWithStoredToken() }
                }
                else -> Unit
            }
        }
    }

    private fun attachWebView() {
        binding.container.addView(webView)
    }

    private fun onLoginError(error: LoginResult.LoginError) {
        AppLogger.e("LOGIN ERROR: ${error.getException()}")
        Toast.makeText(this, R.string.subscription_error, Toast.LENGTH_LONG).show()
    }

    private fun onLoginSuccess(success: LoginResult.LoginSuccess) {
        viewModel.exchangeToken(success.idToken)
    }
}
