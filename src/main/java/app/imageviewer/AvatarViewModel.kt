package app.imageviewer

import androidx.lifecycle.c0_2
import androidx.lifecycle.c1_2
import androidx.lifecycle.h0_2
import app.session.UserRepository
import data.QResource
import rm.d_2
import java.io.File

class AvatarViewModel(private val userRepo: UserRepository) : c1_2() {

    private val avatarState = h0_2<QResource>()
    private var disposable = d_2.a()

    fun getState() = avatarState as c0_2<QResource>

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
