/*
 * Registers the device's push token with the content API, together with the notification types
 * that are currently enabled. There are two paths. `registerCurrentToken` and `sendPushToken`
 * return a Completable for an immediate call and follow each toggle update.
 * `enqueueRegisterWorker` schedules `RegisterPushWorker` through WorkManager and is reached from
 * `registerStoredToken` and `updatePushToken`. `NotificationPrefs` is the shared state: the token
 * and the toggles are read from it at the moment of sending or scheduling. On construction the
 * class subscribes to the user id stream, so each user id that passes `filterSome` triggers a
 * scheduled registration.
 */
package app.push

import android.annotation.SuppressLint
import androidx.work.BackoffPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import logging.AppLogger
import app.network.ContentApi
import app.rx.filterSome
import app.session.UserSessionStore
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import nl.teltetro.notifications.worker.RegisterPushWorker
import hu.akarnokd.rxjava3.bridge.RxJavaBridge

@SuppressLint("CheckResult")
class PushTokenManager(
    val api: ContentApi,
    userStore: UserSessionStore,
    val notificationStore: NotificationPrefs,
    val workManager: WorkManager
) {

    init {
        // The RxJava 3 stream is bridged to RxJava 2 and subscribed on the io scheduler. Each
        // emitted user id that passes `filterSome` re-schedules registration of the stored token.
        userStore.observeUserId().to(RxJavaBridge.toV2Observable()).subscribeOn(Schedulers.io())
            .filterSome()
            .subscribe {
                registerStoredToken()
            }
    }

    /**
     * `ifEmpty` maps an empty stored token to null, so the elvis operator returns an
     * already-completed Completable and no API call is made.
     */
    fun registerCurrentToken(): Completable {
        return notificationStore.getPushToken()
            .ifEmpty { null }
            ?.let { token -> sendPushToken(token) }
            ?: Completable.complete()
    }

    fun sendPushToken(fcmToken: String): Completable {
        AppLogger.d("Sending push token: $fcmToken")
        // The enabled types are read at call time, so a toggle written just before this call is
        // already included.
        val types = getEnabledTypes()
        return RxJavaBridge.toV2Completable(api.addPushToken(fcmToken, types))
    }

    fun registerStoredToken() {
        val storedToken = notificationStore.getPushToken()
        // Returns without scheduling anything when no token is stored.
        if (storedToken.isNullOrEmpty()) {
            return
        }
        enqueueRegisterWorker(storedToken)
    }

    fun enqueueRegisterWorker(fcmToken: String) {
        // The request retries with exponential backoff starting at 10000 ms. The token itself is
        // the tag, so pending work for that token can be cancelled by tag.
        val request = OneTimeWorkRequest.Builder(RegisterPushWorker::class.java)
            .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 10000L, TimeUnit.MILLISECONDS)
            .setConstraints(RegisterPushWorker.createConstraints())
            .setInputData(RegisterPushWorker.createInputData(fcmToken))
            .addTag(fcmToken)
            .build()

        // Drop any pending registration for this token before scheduling a new one
        workManager.cancelAllWorkByTag(fcmToken)
        // A single unique work name is shared by every token with REPLACE, so only the newest
        // registration stays pending, even when the previous one was for a different token.
        workManager.beginUniqueWork("RegisterPushWorker", ExistingWorkPolicy.REPLACE, request)
            .enqueue()
    }

    /**
     * Builds a list in the fixed order messages, comments, call-to-action. With messages and
     * call-to-action on and comments off, it holds those two values joined by a comma. With all
     * toggles off it is an empty string.
     */
    fun getEnabledTypes(): String {
        val types = mutableListOf<String>()

        if (isMessagesEnabled())
            types.add(NotificationType.MESSAGES.value)

        if (isCommentsEnabled())
            types.add(NotificationType.COMMENTS.value)

        if (isCallToActionEnabled())
            types.add(NotificationType.CALL_TO_ACTION.value)

        return types.joinToString(",")
    }

    fun isCommentsEnabled(): Boolean {
        return notificationStore.isCommentsEnabled()
    }

    fun isCallToActionEnabled(): Boolean {
        return notificationStore.isCallToActionEnabled()
    }

    fun isMessagesEnabled(): Boolean {
        return notificationStore.isMessagesEnabled()
    }

    fun updateCommentsEnabled(enabled: Boolean): Completable {
        // The toggle must be written before re-registering, because `sendPushToken` reads the
        // enabled types from the store.
        notificationStore.setCommentsEnabled(enabled)
        return registerCurrentToken()
    }

    fun updateCallToActionEnabled(enabled: Boolean): Completable {
        notificationStore.setCallToActionEnabled(enabled)
        return registerCurrentToken()
    }

    fun updateMessagesEnabled(enabled: Boolean): Completable {
        notificationStore.setMessagesEnabled(enabled)
        return registerCurrentToken()
    }

    /**
     * Only a changed token is stored and scheduled. A token equal to the stored one is just
     * logged, and nothing is enqueued.
     */
    fun updatePushToken(fcmToken: String) {
        val storedToken = notificationStore.getPushToken()
        if (fcmToken != storedToken) {
            notificationStore.setPushToken(fcmToken)
            enqueueRegisterWorker(fcmToken)
        } else {
            AppLogger.d("Push token is the same: $fcmToken")
        }
    }
}
