/*
 * Ties the sign-in, token refresh, profile fetch and avatar upload calls on ContentApi to the
 * session kept in UserSessionStore. Login responses go through storeUser, which also registers the
 * push token and logs analytics events. Profile responses go through userUpdated, which merges the
 * name and picture fields into the user info already stored. Each network method returns a
 * Completable that drops the response after these side effects, so nothing happens until it is
 * subscribed.
 */
package app.session

import analytics.AnalyticsTracker
import app.events3.EventListener
import app.extensions.toImagePart
import app.network.ContentApi
import app.push.PushTokenManager
import okhttp3.MultipartBody
import java.io.File
import nl.teltetro.data.exception.NotSignedInException
import nl.teltetro.data.login.api.User
import nl.teltetro.data.user.UserInfo
import nl.teltetro.data.user.UserResponse
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import com.gojuno.koptional.Optional
import user.UserDataWiper

@Suppress("TooManyFunctions")
class UserRepository(
    private val userStore: UserSessionStore,
    private val api: ContentApi,
    private val userDataWiper: UserDataWiper,
    private val notificationRepository: Lazy<PushTokenManager>,
    private val analyticsTracker: AnalyticsTracker,
    private val adjustTracker: EventListener
) {

    fun loginWithIdToken(idToken: String): Completable {
        // The response is wrapped in a User and saved before completion, so once this completes
        // the store reports the user as signed in.
        return api.exchangePipIdToken(idToken)
            .doOnSuccess { storeUser(User(it)) }
            .ignoreElement()
    }

    fun getUserInfo(): UserInfo? = userStore.getUserInfo()
    fun isSignedIn(): Boolean = userStore.isSignedIn()

    fun observeUserId(): Observable<Optional<String>> = userStore.observeUserId()

    fun refreshSession(refreshToken: String): Completable =
        api.refreshSession(refreshToken)
            .doOnSuccess { userStore.updateTokens(it.token, it.refreshToken) }
            .ignoreElement()

    /**
     * Retrieves user information and saves it in storage.
     */
    fun fetchCurrentUser(): Completable {
        return api.getUser()
            .doOnSuccess(::userUpdated)
            .ignoreElement()
    }

    /**
     * Updates the user's avatar on the server and
     * if successful, stores the updated user profile information
     * in [UserSessionStore], so the local user avatar is updated as well.
     */
    fun uploadAvatar(avatar: File): Completable {
        // With no stored user info, this fails at once without a network call.
        if (!userStore.isSignedIn()) {
            return Completable.error(NotSignedInException)
        }
        return try {
            val filePart = avatar.toImagePart()
            val part = MultipartBody.Part.createFormData("profile[picture]", avatar.name, filePart)
            api.updateUser(part)
                .doOnSuccess { userUpdated(it) }
                .ignoreElement()
        } catch (e: Throwable) {
            Completable.error(Exception("Failed to encode avatar byteArray to Base64 encoded string", e))
        }
    }

    fun clearUserDataAsync(): Completable {
        // The wipe runs on the io scheduler, so the subscribing thread is not blocked.
        return Completable.fromAction { wipeUserData() }.subscribeOn(Schedulers.io())
    }

    fun wipeUserData() {
        userDataWiper.clearCachedUserData()
    }

    /**
     * The analytics user id is set before the user is saved and the login events are logged. The
     * lazy push manager is resolved here, on a successful login.
     */
    private fun storeUser(user: User) {
        analyticsTracker.setUserId(user.uid)
        userStore.saveUser(user)
        notificationRepository.value.registerStoredToken()
        analyticsTracker.logEvent("login_success")
        adjustTracker.onEvent("login_success")
    }

    fun logout() {
        userStore.wipeUserData()
        analyticsTracker.setUserId(null)
    }

    private fun userUpdated(userResponse: UserResponse) {
        // If nothing is stored, for example after a logout during the request, the server response
        // is dropped rather than creating a partial session.
        val existingUserInfo = userStore.getUserInfo() ?: return
        val storedUserInfo = existingUserInfo.copy(
            firstName = userResponse.firstName,
            lastName = userResponse.lastName,
            photoUrl = userResponse.userPicture.url,
            thumbnailUrl = userResponse.userPicture.thumbUrl
        )
        analyticsTracker.setUserId(existingUserInfo.uid)
        userStore.setUserInfo(storedUserInfo)
    }
}
