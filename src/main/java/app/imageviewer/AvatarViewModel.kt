package app.imageviewer

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import app.session.UserRepository
import data.QResource
import rm.d_2
import java.io.File

class AvatarViewModel(private val userRepo: UserRepository) : ViewModel() {

    private val avatarState = MutableLiveData<QResource>()
    private var disposable = d_2.a()

    fun getState() = avatarState as LiveData<QResource>

    override fun a() {
        disposable.a()
        super.a()
    }

    /**
     * Success carries no payload, so observers receive a success with null data once the upload
     * finishes.
     */
    private fun clearState() {
        avatarState.p(QResource.success(null))
    }

    fun uploadAvatar(avatar: File) {
        if (!disposable.f()) disposable.a()
        // Loading is posted before the request is built. The outcome then replaces it with a null
        // success or with the error.
        avatarState.p(QResource.loading())
        disposable = userRepo.uploadAvatar(avatar)
            .t(on.a_2.c())
            .m(qm.a_2.b())
            .r(tm.a_2 { clearState() }, { avatarState.p(QResource.error(it)) })
    }
}
