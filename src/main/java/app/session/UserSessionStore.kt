/*
 * Keeps the signed-in user's UserInfo as one JSON value in SharedPreferences and exposes it
 * through synchronous getters and Rx streams. The Preference is built lazily around a Moshi-backed
 * converter: a missing key reads as None, and a present key counts as signed in. Every write goes
 * through putUserInfo, so saving a login, replacing tokens or replacing profile data each
 * overwrite the whole record and notify observers.
 */
package app.session

import android.content.SharedPreferences
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import nl.teltetro.data.login.api.User
import nl.teltetro.data.user.UserInfo
import io.reactivex.rxjava3.core.Observable
import com.f2prateek.rx.preferences2.Preference
import com.f2prateek.rx.preferences2.RxSharedPreferences
import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.Some
import com.gojuno.koptional.toOptional
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.rx3.asObservable

class UserSessionStore(storage: SharedPreferences, moshi: Moshi) {

    private val userInfoAdapter by lazy { moshi.adapter(UserInfo::class.java) }

    private val userInfoStore: Preference<Optional<UserInfo>> by lazy {
        RxSharedPreferences
            .create(storage)
            .getObject(
                USER_INFO_STORE_KEY,
                None,
                object : Preference.Converter<Optional<UserInfo>> {
                    // Only JsonDataException, thrown when the JSON doesn't match UserInfo, is
                    // mapped to None; other parse failures still propagate.
                    override fun deserialize(serialized: String): Optional<UserInfo> {
                        return try {
                            userInfoAdapter.fromJson(serialized).toOptional()
                        } catch (e: JsonDataException) {
                            None
                        }
                    }

                    override fun serialize(value: Optional<UserInfo>): String {
                        return userInfoAdapter.toJson(value.toNullable())
                    }
                }
            )
    }

    fun wipeUserData() = userInfoStore.delete()

    /**
     * Emits only when the uid changes, so token refreshes or profile edits that keep the same uid
     * produce no new item.
     */
    fun observeUserId(): Observable<Optional<String>> =
        observeUserInfo()
            .map { if (it is Some) it.value.uid.toOptional() else None }
            .distinctUntilChanged()

    /**
     * Bridges the preference library's RxJava 2 stream to RxJava 3 by passing it through a
     * coroutine Flow.
     */
    fun observeUserInfo(): Observable<Optional<UserInfo>> = userInfoStore.asObservable().asFlow().asObservable().distinctUntilChanged()

    fun getUserInfo(): UserInfo? = userInfoStore.get().toNullable()

    /**
     * Checks only that the key exists, without decoding the stored JSON.
     */
    fun isSignedIn(): Boolean = userInfoStore.isSet()

    fun observeSignedIn(): Observable<Boolean> = userInfoStore.asObservable().asFlow().asObservable().map { it.toNullable() != null }

    private fun putUserInfo(userInfo: UserInfo) =
        userInfoStore.set(userInfo.toOptional())

    /**
     * Saves the user's information in the storage for future access.
     * Saving this information is required for other methods in this layer
     * to function correctly.
     */
    fun saveUser(user: User) {
        val userFields = UserInfo(
            uid = user.uid,
            profileId = user.profileId,
            token = user.token,
            refreshToken = user.refreshToken,
            firstName = user.firstName,
            lastName = user.lastName,
            photoUrl = user.photoUrl,
            thumbnailUrl = user.thumbUrl
        )
        putUserInfo(userFields)
    }

    fun updateTokens(token: String, refreshToken: String) {
        // With no stored user there is nothing to attach the tokens to, so the call does nothing.
        // Otherwise the uid, profile id, names and photos are carried over unchanged.
        if (getUserInfo() == null) return
        val userInfo = getUserInfo()!!
        val storedUserInfo = UserInfo(
            uid = userInfo.uid,
            profileId = userInfo.profileId,
            token = token,
            refreshToken = refreshToken,
            firstName = userInfo.firstName,
            lastName = userInfo.lastName,
            photoUrl = userInfo.photoUrl,
            thumbnailUrl = userInfo.thumbnailUrl
        )
        putUserInfo(storedUserInfo)
    }

    fun setUserInfo(userInfo: UserInfo) {
        putUserInfo(userInfo)
    }

}

private const val USER_INFO_STORE_KEY = "key_user_info"
