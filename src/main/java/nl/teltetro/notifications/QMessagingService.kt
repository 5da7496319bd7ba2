/*
 * Turns Firebase push messages into notifications: each message is logged to analytics, its badge
 * count is stored, and its data map supplies title, body, type and an optional link. Messages with
 * a link become standalone notifications that open SplashActivity with ACTION_VIEW on that link.
 * The rest are grouped and open SplashActivity with the push parameters as extras. From Android N
 * a summary and a child are posted under the type's tag; older versions keep one combined
 * notification whose body list lives in the companion and is emptied by
 * NotificationDeletionReceiver. Channel ids in buildBaseNotification must match those registered
 * by createNotificationChannels.
 */
package nl.teltetro.notifications

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.core.os.bundleOf
import app.extensions.hasPermission
import app.message.repository.MessagesRepository
import app.push.NotificationType
import app.push.PushTokenManager
import analytics.AnalyticsTracker
import be.joefm.app.R
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import nl.teltetro.ui.splash.SplashActivity
import org.koin.android.ext.android.inject

class QMessagingService : FirebaseMessagingService() {

    /**
     * Used here only to store the badge count carried by incoming pushes.
     */
    private val settings by inject<MessagesRepository>()
    private val tokenRepository by inject<PushTokenManager>()
    private val analytics by inject<AnalyticsTracker>()
    /**
     * The app name, used when a push has no title and as the title of the summary and the combined
     * notification.
     */
    private val defaultTitle by lazy { getString(R.string.app_name) }
    /**
     * Attached only to the combined notification of the pre-N path, so dismissing that
     * notification empties the accumulated bodies.
     */
    private val deleteIntent by lazy {
        Intent(this, NotificationDeletionReceiver::class.java).let {
            PendingIntent.getBroadcast(this, 0, it, PendingIntent.FLAG_IMMUTABLE)
        }
    }
    private val notificationManager by lazy { NotificationManagerCompat.from(this) }

    /**
     * Unlike the grouped builders, it sets no group, so deep-link notifications are never bundled
     * under the summary; style precedes required parameters, so callers pass the rest by name.
     */
    private fun buildNotificationWithIntent(
        title: String,
        message: String,
        notificationType: NotificationType,
        style: NotificationCompat.Style = NotificationCompat.BigTextStyle().bigText(message),
        deepLinkUrl: String,
        extras: Bundle,
    ): NotificationCompat.Builder = buildBaseNotification(title, message, notificationType, style)
        .setContentIntent(createDeepLinkIntent(deepLinkUrl, extras))

    /**
     * Request code 0 and an Intent that differs only in extras mean every grouped notification
     * shares one PendingIntent, and FLAG_UPDATE_CURRENT replaces its extras with those of the most
     * recent call.
     */
    private fun createSplashIntent(extras: Bundle): PendingIntent {
        val intent = Intent(this, SplashActivity::class.java)
            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtras(extras)

        val flags = PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, flags)
        return pendingIntent
    }

    /**
     * Opens the splash screen and joins NOTIFICATION_GROUP, which lets the system bundle children
     * under the summary on N and above.
     */
    private fun buildGroupNotification(
        title: String,
        message: String,
        notificationType: NotificationType,
        style: NotificationCompat.Style = NotificationCompat.BigTextStyle().bigText(message),
        extras: Bundle,
    ): NotificationCompat.Builder {
        val pendingIntent = createSplashIntent(extras)
        return buildBaseNotification(title, message, notificationType, style)
            .setContentIntent(pendingIntent)
            .setGroup(NOTIFICATION_GROUP)
    }

    @Suppress("SameParameterValue")
    private fun buildBaseNotification(
        title: String,
        message: String,
        notificationType: NotificationType,
        style: NotificationCompat.Style,
    ): NotificationCompat.Builder {
        // The when is exhaustive over NotificationType, so a new type fails to compile until it
        // gets a channel here and in createNotificationChannels.
        val channelId = when (notificationType) {
            NotificationType.MESSAGES -> "be.joefm.app.messages_v2"
            NotificationType.COMMENTS -> "be.joefm.app.comments_v2"
            NotificationType.CALL_TO_ACTION -> "be.joefm.app.call_to_action_v2"
        }
        // setAutoCancel removes the notification when tapped; on O and above the channel's
        // importance and sound apply instead of the priority and sound set here.
        return NotificationCompat.Builder(this, channelId)
            .setColor(ContextCompat.getColor(this, R.color.colorPrimary)) // small icon background color
            .setSmallIcon(R.drawable.ic_q_notification)
            .setContentTitle(title)
            .setContentText(message)
            .setStyle(style)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT) // targetSdk 25-
            .setAutoCancel(true)
            .setSound(soundUri) // targetSdk 25-
    }

    /**
     * When POST_NOTIFICATIONS is not granted, the notification is dropped without notice; the lint
     * suppression relies on this check.
     */
    @SuppressLint("MissingPermission")
    private fun notifyIfPermitted(tag: String?, id: Int, notification: Notification) {
        if (hasPermission(android.Manifest.permission.POST_NOTIFICATIONS)) {
            notificationManager.notify(tag, id, notification)
        }
    }

    private fun showNotification(
        title: String,
        message: String,
        notificationType: NotificationType,
        extras: Bundle,
    ) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // In order to maintain push notification grouping for older android versions,
            // notifications are built manually
            showGroupedNotification(message, notificationType, extras)
        } else {
            // On newer android versions,
            // we post a group summary together with the child notification

            val parentNotification = buildGroupNotification(
                defaultTitle,
                message,
                notificationType,
                extras = extras
            ).setGroupSummary(true).build()

            // The summary uses fixed id 0 with the type's tag, so each push replaces the summary
            // of its type instead of adding another, and it always shows the app name with the
            // latest message.
            val parentNotificationId = NOTIFICATION_ID_PARENT

            // Ids start at 1, so a child never shares the summary's id 0, and each push adds a new
            // child: the first gets 1, the second 2.
            val notificationId = notificationIdCounter.getAndIncrement()
            val childNotification = buildGroupNotification(
                title,
                message,
                notificationType,
                extras = extras
            ).build()

            // Both use the type's tag; cancelAllNotifications finds MESSAGES notifications only
            // through that tag and these ids.
            notifyIfPermitted(notificationType.tag, parentNotificationId, parentNotification)
            notifyIfPermitted(notificationType.tag, notificationId, childNotification)
        }
    }

    /**
     * Pre-N path: the same notification, with null tag and NOTIFICATION_ID_GROUP, is reposted on
     * each push and replaces the previous one.
     */
    private fun showGroupedNotification(
        message: String,
        notificationType: NotificationType,
        extras: Bundle,
    ) {
        // Bodies accumulate in the static list until the delete intent clears it; after three
        // pushes the title reads "<app name> (3)" and the inbox lists all three bodies in arrival
        // order.
        val bodies = notificationBodies.also { it.add(message) }
        val hasGroupedNotificationBodies = bodies.size > 1
        val notificationTitle = if (hasGroupedNotificationBodies) {
            "$defaultTitle (${bodies.size})"
        } else {
            defaultTitle
        }

        // A single body keeps the default BigTextStyle of its message; from two bodies on,
        // InboxStyle shows one line per body.
        val notification = if (hasGroupedNotificationBodies) {
            val style = NotificationCompat.InboxStyle()
            bodies.forEach { style.addLine(it) }

            buildGroupNotification(
                notificationTitle,
                message,
                notificationType,
                style = style,
                extras = extras
            )
        } else {
            buildGroupNotification(
                notificationTitle,
                message,
                notificationType,
                extras = extras
            )
        }.setDeleteIntent(deleteIntent).build()

        // Id 0 with a null tag is a different notification from the tagged summary with id 0, and
        // cancelAllNotifications does not remove it.
        val notificationId = NOTIFICATION_ID_GROUP
        notifyIfPermitted(null, notificationId, notification)
    }

    /**
     * A push with a link skips grouping entirely, whatever its type.
     */
    private fun showRoutedNotification(
        title: String,
        message: String,
        notificationType: NotificationType,
        deepLinkUrl: String?,
        extras: Bundle,
    ) {
        if (deepLinkUrl != null) {
            showDeepLinkNotification(title, message, notificationType, deepLinkUrl, extras)
        } else {
            showNotification(title, message, notificationType, extras)
        }
    }

    private fun showDeepLinkNotification(
        title: String,
        message: String,
        type: NotificationType,
        deepLinkUrl: String,
        extras: Bundle,
    ) {
        val notification = buildNotificationWithIntent(
            title,
            message,
            type,
            deepLinkUrl = deepLinkUrl,
            extras = extras
        ).build()
        // Deep-link ids come from the same counter as grouped children, so cancelAllNotifications
        // also reaches deep-link notifications of type MESSAGES.
        val id = notificationIdCounter.getAndIncrement()
        notifyIfPermitted(type.tag, id, notification)
    }

    /**
     * Logs push_arrived with cid as its only parameter, null when the push has none.
     */
    private fun RemoteMessage.trackPushArrival() {
        val params = PushEventParams.fromRemoteMessage(this)
        analytics.logEvent(
            EVENT_PUSH_ARRIVED,
            params.toBundle(),
        )
    }

    private fun RemoteMessage.updateBadgeCount() {
        // Runs only when a badge key exists; a non-numeric value makes toInt throw
        // NumberFormatException, which ends onMessageReceived before any notification is shown.
        data["badge"]?.let { setBadgeCount(it.toInt()) }
    }

    private fun setBadgeCount(count: Int) {
        settings.setBadgeCount(count)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        // Arrival is logged and the badge stored before anything is displayed, so both happen even
        // when posting is not permitted.
        remoteMessage.trackPushArrival()
        remoteMessage.updateBadgeCount()

        val title = remoteMessage.data["title"] ?: defaultTitle
        // The body is read from body, then message, and falls back to an empty string.
        val message = remoteMessage.data["body"] ?: remoteMessage.data["message"] ?: ""
        // A missing or unknown type maps to CALL_TO_ACTION, the same as its own tag.
        val notificationType = when (remoteMessage.data["type"]) {
            NotificationType.MESSAGES.tag -> NotificationType.MESSAGES
            NotificationType.COMMENTS.tag -> NotificationType.COMMENTS
            NotificationType.CALL_TO_ACTION.tag -> NotificationType.CALL_TO_ACTION
            else -> NotificationType.CALL_TO_ACTION
        }

        // The extras carry PushEventParams as a Parcelable under KEY_PUSH_EVENT_PARAMS; the same
        // bundle reaches SplashActivity whether or not a link is present.
        showRoutedNotification(
            title,
            message,
            notificationType,
            deepLinkUrl = remoteMessage.data["link"],
            extras = bundleOf(KEY_PUSH_EVENT_PARAMS to PushEventParams.fromRemoteMessage(remoteMessage)),
        )
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // Hands each refreshed FCM token to the token manager.
        tokenRepository.updatePushToken(token)
    }

    companion object {
        private const val NOTIFICATION_GROUP = "be.joefm.app.NOTIFICATIONS"
        /**
         * Both ids are 0, but the summary uses a type tag and the combined notification a null
         * tag, so they never replace each other.
         */
        private const val NOTIFICATION_ID_PARENT = 0
        private const val NOTIFICATION_ID_GROUP = 0
        private const val EVENT_PUSH_ARRIVED = "push_arrived"
        private const val KEY_PUSH_EVENT_PARAMS = "KEY_PUSH_EVENT_PARAMS"

        /**
         * Shared by every service instance in the process and incremented atomically; it starts at
         * 1 so children stay clear of the summary's id.
         */
        private val notificationIdCounter = AtomicInteger(1)
        /**
         * Points to a raw resource of the package named in the URI; the same sound goes to the
         * builder for pre-O devices and to every channel.
         */
        private val soundUri = "android.resource://be.joefm.app/${R.raw.q_notification_sound}".toUri()
        /**
         * Written by the service and cleared by the receiver; CopyOnWriteArrayList iterates over a
         * snapshot, so a clear during the forEach in showGroupedNotification does not disturb that
         * iteration.
         */
        private val notificationBodies = CopyOnWriteArrayList<String>()

        internal fun createNotificationChannels(context: Context) {
            // Channels exist only from O on, so older versions return here and rely on the
            // builder's priority and sound.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
            val audioAttr = AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build()
            NotificationChannel(
                "be.joefm.app.messages_v2",
                context.getString(R.string.notification_channel_messages),
                NotificationManager.IMPORTANCE_DEFAULT
            ).apply {
                // Re-creating a channel that already exists does not change its sound, which is
                // why new ids with a _v2 suffix replace the old channels.
                setSound(soundUri, audioAttr)
            }.let { messages ->
                NotificationChannel(
                    "be.joefm.app.comments_v2",
                    context.getString(R.string.notification_channel_comments),
                    NotificationManager.IMPORTANCE_DEFAULT
                ).apply {
                    setSound(soundUri, audioAttr)
                } to messages
            }.let { (comments, messages) ->
                NotificationChannel(
                    "be.joefm.app.call_to_action_v2",
                    context.getString(R.string.notification_channel_call_to_action),
                    NotificationManager.IMPORTANCE_DEFAULT
                ).apply {
                    // `a to b to c` nests as ((callToAction, comments), messages), which is why
                    // the next step destructures in two stages.
                    setSound(soundUri, audioAttr)
                } to comments to messages
            }.let { (channels, messages) ->
                val (callToAction, comments) = channels
                // Channels with these earlier ids are deleted, so users see only the _v2 set in
                // settings.
                val oldChannels = setOf(
                    "be.joefm.app.messages",
                    "be.joefm.app.comments",
                    "be.joefm.app.call_to_action"
                )

                val manager = context.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                oldChannels.forEach {
                    manager.deleteNotificationChannel(it)
                }

                // Each id created here must match a branch in buildBaseNotification, or
                // notifications of that type go to a channel that does not exist.
                manager.createNotificationChannel(messages)
                manager.createNotificationChannel(comments)
                manager.createNotificationChannel(callToAction)
            }
        }

        /**
         * Removes only MESSAGES-tagged notifications: the summary and ids 1 through the counter's
         * current value, so a counter at 4 cancels ids 1 to 4; id 4 is not used yet, and
         * cancelling it does nothing.
         */
        fun cancelAllNotifications(context: Context) {
            NotificationManagerCompat.from(context).apply {
                cancel(NotificationType.MESSAGES.tag, NOTIFICATION_ID_PARENT)

                val lastNotification = notificationIdCounter.get()
                val currentPushIds = 1..lastNotification
                currentPushIds.forEach {
                    cancel(NotificationType.MESSAGES.tag, it)
                }
            }
        }

        /**
         * Called by NotificationDeletionReceiver, so the next pre-N push starts a new list and a
         * count of 1.
         */
        fun clearNotificationBodies() = notificationBodies.clear()
    }

    private fun createDeepLinkIntent(
        deepLinkUrl: String,
        extras: Bundle,
    ): PendingIntent {
        val intent = Intent(this, SplashActivity::class.java)
            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            .setAction(Intent.ACTION_VIEW)
            .setData(Uri.parse(deepLinkUrl))
            .putExtras(extras)

        // The link is part of the Intent data, so notifications with different links get separate
        // PendingIntents despite request code 0; FLAG_ONE_SHOT lets each fire only once.
        val flags = PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE

        return PendingIntent.getActivity(this, 0, intent, flags)
    }
}
