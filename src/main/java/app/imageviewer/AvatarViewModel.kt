/*
 * Uploads an avatar file through the user repository on the IO scheduler and publishes the
 * upload's progress as LiveData, moving from loading to either success with a null payload or
 * error. One subscription is held at a time and is disposed when the view model is cleared.
 */
package app.imageviewer

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import app.session.UserRepository
import data.QResource
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File

class AvatarViewModel(private val userRepo: UserRepository) : ViewModel() {

    private val avatarState = MutableLiveData<QResource<Any?>>()
    /**
     * Starts out already disposed, so the first upload has nothing to cancel.
     */
    private var disposable = Disposable.disposed()

    fun getState(): LiveData<QResource<Any?>> = avatarState

    override fun onCleared() {
        disposable.dispose()
        super.onCleared()
    }

    private fun clearState() {
        // Success carries no payload; null only marks that the upload finished.
        avatarState.setValue(QResource.success(null))
    }

    fun uploadAvatar(avatar: File) {
        // A new upload cancels any upload still running, so an older result can't overwrite the
        // newer state.
        if (!disposable.isDisposed) disposable.dispose()
        avatarState.setValue(QResource.loading())
        // Results are observed on the main thread because setValue must run there.
        disposable = userRepo.uploadAvatar(avatar)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Action { clearState() }, { avatarState.setValue(QResource.error(it)) })
    }
}
