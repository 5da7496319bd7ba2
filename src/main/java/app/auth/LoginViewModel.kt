/*
 * Logs in by exchanging an ID token through the user repository on an IO thread and publishes
 * loading, error or SUCCESS to observers as a QResource of AuthStatus. exchangeToken stores the
 * token so that loginWithStoredToken can replay it later. Each subscription is kept in a
 * CompositeDisposable that onCleared disposes.
 */
package app.auth

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import logging.AppLogger
import app.session.UserRepository
import data.AuthStatus
import data.QResource
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers

class LoginViewModel(
    private val userRepository: UserRepository,
) : ViewModel() {

    private val authResult: MutableLiveData<QResource<AuthStatus>> = MutableLiveData()
    /**
     * Public and overwritten by every exchangeToken call, so loginWithStoredToken always retries
     * with the most recent token.
     */
    var idToken: String? = null
    private val disposables = CompositeDisposable()

    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }

    fun exchangeToken(idToken: String) {
        this.idToken = idToken
        this.authResult.postValue(QResource.loading())
        val singleSignOn = userRepository.loginWithIdToken(idToken)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        // observeOn puts both handlers on the main thread, which is why they can assign value
        // directly.
        val disposable = singleSignOn.subscribeBy(onError = { throwable ->
            this.authResult.value = QResource.error(throwable)
            AppLogger.error("Error while doing token exchange " + throwable.message)
        }, onComplete = {
            this.authResult.value = QResource(AuthStatus.SUCCESS)
        })
        disposables.add(disposable)
    }

    fun getAuthResultLiveData(): LiveData<QResource<AuthStatus>> {
        return authResult
    }

    fun loginWithStoredToken() {
        val token = idToken
        // A null or empty token gives an error result at once and the repository is never called.
        if (token.isNullOrEmpty()) {
            this.authResult.value = QResource.error(Throwable("Can't login with an empty token!"))
            return
        }
        exchangeToken(token)
    }
}
