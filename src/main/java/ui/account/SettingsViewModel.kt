/*
 * Holds state for SettingsFragment: the current user, mirrored from UserSessionStore from
 * construction on, and the progress of sign-out through UserRepository. Both are exposed as
 * LiveData fed with postValue. Every Rx subscription goes into one CompositeDisposable that is
 * cleared in onCleared.
 */
package ui.account

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import app.session.UserRepository
import app.session.UserSessionStore
import data.Event
import data.QResource
import nl.teltetro.data.user.UserInfo

class SettingsViewModel(
    private val userStore: UserSessionStore,
    private val userRepository: UserRepository
) : ViewModel() {

    private val disposables: CompositeDisposable
    private val loadState: MutableLiveData<QResource<Event<Any?>>>
    private val userInfo: MutableLiveData<UserInfo?>

    /**
     * observeUser runs after the fields are assigned, because its subscription may post at once
     * into userInfo.
     */
    init {
        disposables = CompositeDisposable()
        loadState = MutableLiveData<QResource<Event<Any?>>>()
        userInfo = MutableLiveData<UserInfo?>()
        observeUser()
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes the sign-out and user subscriptions, so nothing posts after the ViewModel is
        // gone.
        disposables.clear()
    }

    fun signOut() {
        // Posts loading first, then either success, wrapping a null Event, or the error; the work
        // subscribes on io and results are observed on the main thread.
        loadState.postValue(QResource.loading())
        disposables.add(
            userRepository.clearUserDataAsync()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    {
                        loadState.postValue(
                            QResource.success(
                                Event<Any?>(
                                    null
                                )
                            )
                        )
                    },
                    { error: Throwable ->
                        loadState.postValue(QResource.error(error))
                    }
                )
        )
    }

    fun getLoadState(): MutableLiveData<QResource<Event<Any?>>> {
        return loadState
    }

    fun getUserInfo(): LiveData<UserInfo?> {
        return userInfo
    }

    private fun observeUser() {
        disposables.add(
            userStore.observeUserInfo().subscribe { userInfoOTNull ->
                userInfo.postValue(userInfoOTNull.toNullable())
            })
    }
}
