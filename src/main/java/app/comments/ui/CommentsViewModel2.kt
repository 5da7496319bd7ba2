/*
 * Posts image and video comments through CommentsRepository and publishes the outcome as LiveData:
 * loading first, then either success wrapping the response in an Event or error. Both post methods
 * share one commentState, so a post requested while another is LOADING is ignored. The repository
 * call runs on the io scheduler, and its result is delivered on the main thread. Subscriptions are
 * kept in a CompositeDisposable and cleared when the ViewModel is cleared.
 */
package app.comments.ui

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import comments.CommentsRepository
import data.Event
import data.QResource
import data.AuthStatus
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.schedulers.Schedulers
import nl.teltetro.data.comments.CommentItemResponse

class CommentsViewModel2(private val commentsRepo: CommentsRepository) : ViewModel() {

    private val disposables = CompositeDisposable()
    /**
     * Null until the first post, so the first call always proceeds.
     */
    private val commentState = MutableLiveData<QResource<Event<CommentItemResponse>>>()

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    /**
     * Exposed as read-only LiveData so that only this ViewModel sets states.
     */
    fun getCommentState(): LiveData<QResource<Event<CommentItemResponse>>> {
        return commentState
    }

    fun postImageComment(relationCode: Int,
                         relationTitle: String?,
                         text: String,
                         imageUri: Uri) {
        when (commentState.value?.status) {
            AuthStatus.LOADING -> Unit
            else -> {
                // setValue must run on the main thread, so the post methods must be called there.
                // LOADING is set synchronously, before the request is subscribed.
                commentState.setValue(QResource.loading())
                val disposable = commentsRepo.addImageComment(relationCode, relationTitle, text, imageUri)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ response ->
                            commentState.setValue(QResource.success(Event(response)))
                        },
                        { error ->
                            commentState.setValue(QResource.error(error))
                        })

                // Kept so that onCleared can dispose a request that is still running.
                disposables += disposable
            }
        }
    }

    fun postVideoComment(relationCode: Int,
                         itemTitle: String,
                         text: String,
                         videoUri: Uri) {
        // Same guard and flow as postImageComment; only the repository call differs, and this
        // title is non-null.
        when (commentState.value?.status) {
            AuthStatus.LOADING -> Unit
            else -> {
                commentState.setValue(QResource.loading())
                val disposable = commentsRepo.addVideoComment(relationCode, itemTitle, text, videoUri)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ response ->
                            commentState.setValue(QResource.success(Event(response)))
                        },
                        { error ->
                            commentState.setValue(QResource.error(error))
                        })

                disposables += disposable
            }
        }
    }
}
