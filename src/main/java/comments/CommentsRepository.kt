/*
 * Gives access to comments for one content item: paged and one-shot reads through the REST API,
 * and live additions and removals from websocket subscriptions. Posting, reporting and deleting
 * all follow one pattern. Each refuses with `NotSignedInException` when no user is signed in, logs
 * an analytics event, then hands the request to the API. Reports also record the comment id in
 * `TaggedCommentsStore`, which the paging source receives and `clearTaggedComments` resets. Media
 * is uploaded as a multipart part named `media`.
 */
package comments

import analytics.AnalyticsContentObject
import analytics.AnalyticsTracker
import analytics.ContentType
import android.content.ContentResolver
import android.net.Uri
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import app.extensions.getFileNameWithExtension
import app.extensions.suspendRunCatching
import app.extensions.toSingle
import app.network.ContentApi
import data.ContentUriRequestBody
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.flow.Flow
import nl.teltetro.data.comments.CommentItemResponse
import nl.teltetro.data.comments.CommentRemovedResponse
import nl.teltetro.data.exception.NotSignedInException
import nl.teltetro.data.websocket.CommentRemovedResponseFrame
import nl.teltetro.data.websocket.CommentResponseFrame
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File
import app.session.UserSessionStore
import app.websocket.subscription.SubscriptionManager

class CommentsRepository(
    private val api: ContentApi,
    private val socket: SubscriptionManager,
    private val userStore: UserSessionStore,
    private val commentsStore: TaggedCommentsStore,
    private val analyticsTracker: AnalyticsTracker,
    private val contentResolver: ContentResolver,
) {

    /**
     * A new paging source is built for each paging generation. The first load asks for 40 items,
     * which is two pages of 20. With placeholders off, the list holds only loaded items.
     */
    fun getCommentsPager(itemId: Int): Flow<PagingData<CommentWithMediaState>> = Pager(
        config = PagingConfig(
            pageSize = 20,
            enablePlaceholders = false,
            initialLoadSize = 40,
        ),
        pagingSourceFactory = { CommentsPagingSource(api, commentsStore, itemId) },
    ).flow

    /**
     * Requests a single comment and reads only the response's `totalCount`.
     */
    suspend fun getCommentsCount(itemId: Int): Int =
        api.getComments(itemId, 1).totalCount

    suspend fun getComments(itemId: Int, count: Int): Result<List<CommentWithMediaState>> = suspendRunCatching(
        errorMessage = "An error occurred while retrieving the list of comment for $itemId"
    ) {
        // Each response comment may expand to several items, so the per-comment lists are
        // flattened into one list.
        api.getComments(itemId, count).comments.flatMap { comment ->
            comment.toCommentItems()
        }
    }

    /**
     * Frames for other content items are dropped before conversion, and each remaining frame is
     * emitted as its own list.
     */
    fun observeComments(itemId: Int): Observable<List<CommentWithMediaState>> =
        socket.join(
            subAction = SubscriptionManager.joinNewComment(),
            responseType = CommentResponseFrame::class.java,
        ).toObservable()
            .filter { frame -> frame.comment.contentId == itemId }
            .map { frame -> frame.comment.toCommentItems() }

    /**
     * Unlike `observeComments`, the frame is unwrapped first, and the filter then checks the
     * removed comment's `contentId`.
     */
    fun observeCommentRemoved(itemId: Int): Observable<CommentRemovedResponse> =
        socket.join(
            subAction = SubscriptionManager.joinDeleteComment(),
            responseType = CommentRemovedResponseFrame::class.java,
        ).toObservable()
            .map { frame -> frame.comment }
            .filter { comment -> comment.contentId == itemId }

    fun addTextComment(itemId: Int, itemTitle: String?, text: String): Single<CommentItemResponse> =
        postComment(itemId, itemTitle, text)

    /**
     * Audio comments carry no text. The file is sent with a generic audio media type under its own
     * file name.
     */
    fun addAudioComment(itemId: Int, itemTitle: String?, file: File): Single<CommentItemResponse> =
        postComment(
            itemId = itemId,
            itemTitle = itemTitle,
            text = null,
            media = file.asRequestBody("audio/*".toMediaTypeOrNull()),
            fileName = file.name,
        )

    fun addImageComment(itemId: Int, itemTitle: String?, text: String?, imageUri: Uri): Single<CommentItemResponse> =
        postComment(
            itemId = itemId,
            itemTitle = itemTitle,
            text = text,
            media = ContentUriRequestBody.forImage(contentResolver, imageUri),
            fileName = contentResolver.getFileNameWithExtension(imageUri, "jpg"),
        )

    fun addVideoComment(itemId: Int, itemTitle: String?, text: String?, videoUri: Uri): Single<CommentItemResponse> {
        val media = ContentUriRequestBody.forVideo(contentResolver, videoUri)
        // The media body is built at once, but the file name is resolved inside the `Single`
        // chain, and the post is created only from the emitted name.
        return { contentResolver.getFileNameWithExtension(videoUri, "mp4") }.toSingle()
            .flatMap { fileName ->
                postComment(itemId, itemTitle, text, media, fileName)
            }
    }

    private fun postComment(
        itemId: Int,
        itemTitle: String?,
        text: String?,
        media: RequestBody? = null,
        fileName: String? = null,
    ): Single<CommentItemResponse> {
        // This check runs first, so without a session no analytics event is logged and no API call
        // is made.
        if (!userStore.isSignedIn())
            return Single.error(NotSignedInException)

        // The event is logged before the request is made, so it also counts uploads that later
        // fail.
        analyticsTracker.logEvent(
            eventName = "add_reaction",
            bundle = AnalyticsContentObject(
                itemId = itemId,
                itemName = itemTitle,
                contentType = ContentType.ARTICLE,
            ).toBundle(),
        )

        // With no media, the request is sent without a part, as for text comments; `fileName` may
        // be null here.
        val multipartMedia = media?.let {
            MultipartBody.Part.createFormData("media", fileName, it)
        }
        return api.postComment(
            itemId = itemId,
            text = text,
            media = multipartMedia,
        )
    }

    fun reportComment(commentId: Long, itemId: Int?, itemTitle: String?, reason: CommentReportType): Completable {
        if (!userStore.isSignedIn())
            return Completable.error(NotSignedInException)

        analyticsTracker.logEvent(
            eventName = "report_reaction",
            bundle = AnalyticsContentObject(
                itemId = itemId,
                itemName = itemTitle,
                contentType = ContentType.ARTICLE,
            ).toBundle(),
        )

        // The tag is written right away, before and regardless of what happens to the returned
        // `Completable`.
        commentsStore.addTaggedComment(commentId)
        return api.reportComment(commentId, reason)
    }

    fun deleteComment(commentId: Long, itemId: Int?, itemTitle: String?): Completable {
        if (!userStore.isSignedIn())
            return Completable.error(NotSignedInException)

        analyticsTracker.logEvent(
            eventName = "delete_reaction",
            bundle = AnalyticsContentObject(
                itemId = itemId,
                itemName = itemTitle,
                contentType = ContentType.ARTICLE,
            ).toBundle(),
        )

        // Unlike reporting, deleting does not touch the tagged store.
        return api.deleteComment(commentId)
    }

    fun clearTaggedComments() = commentsStore.clearTags()
}
