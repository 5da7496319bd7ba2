/*
 * Declares the HTTP endpoints the app calls as a Retrofit interface, so each method becomes a
 * request against the configured base URL or, for @Url methods, against a link supplied at
 * runtime. Methods return either RxJava Single/Completable or are suspend functions, so some
 * callers subscribe to streams while others call from coroutines. @Wrapped makes the Moshi
 * converter read only the named JSON field, so the declared return type describes that inner
 * object rather than the whole body. Most member endpoints pass an AuthState through @Tag, which
 * attaches it to the OkHttp request where interceptors can read it with request.tag.
 */
package app.network

import app.rating.Rating
import app.repository.PermalinkItem
import com.serjltt.moshi.adapters.Wrapped
import comments.CommentReportType
import config.AppInfo
import okhttp3.ResponseBody
import nl.teltetro.data.telrafen.AudioClip
import nl.teltetro.data.telrafen.TelraFenResponse
import nl.teltetro.data.channel.ChannelResponse
import nl.teltetro.data.comments.CommentItemResponse
import nl.teltetro.data.comments.CommentResponse
import nl.teltetro.data.discover.DiscoveryResponse
import nl.teltetro.data.favorites.FavoriteResponse
import nl.teltetro.data.greetings.api.GreetingResponse
import nl.teltetro.data.login.api.AccountResponse
import nl.teltetro.data.login.api.SessionResponse
import nl.teltetro.data.message.api.AsyncMessageItemResponse
import nl.teltetro.data.message.api.MessageResponse
import nl.teltetro.data.message.api.MessagesOnboardingResponse
import nl.teltetro.data.offer.OfferSubscribedResponse
import nl.teltetro.data.rating.RatedTracksResponse
import nl.teltetro.data.rating.RatingResponse
import nl.teltetro.data.swimlane.SwimlaneResponse
import nl.teltetro.data.tabbar.MenuResponse
import nl.teltetro.data.timeline.FavoritesTimelineResponse
import nl.teltetro.data.timeline.TimelineItem
import nl.teltetro.data.timeline.TimelineResponse
import nl.teltetro.data.timeline.search.SearchSuggestionsResponse
import nl.teltetro.data.track.TracksResponse
import nl.teltetro.data.user.UserResponse
import okhttp3.MultipartBody
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Tag
import retrofit2.http.Url
import java.util.Date

interface ContentApi {

    @GET("app/channels")
    @Wrapped(path = ["data"])
    fun getChannels(): Single<List<ChannelResponse>>

    /**
     * The beta flag is part of the relative path itself, so it is sent on every call and no caller
     * can leave it out.
     */
    @GET("app?beta=true")
    @Wrapped(path = ["station"])
    fun getMenu(): Single<MenuResponse>

    @GET("app/screens/discover")
    @Wrapped(path = ["screen"])
    suspend fun getDiscovery(
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): DiscoveryResponse

    @GET("app/screens/home")
    suspend fun getHomeScreen(
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): SwimlaneResponse

    @GET("app/greetings")
    @Wrapped(path = ["greetings"])
    suspend fun getGreetings(): List<GreetingResponse>

    @GET("app/public_onboarding_messages")
    @Wrapped(path = ["data"])
    suspend fun getOnboardingMessages(): List<MessagesOnboardingResponse>

    @FormUrlEncoded
    @POST("app/push_tokens")
    fun addPushToken(
        @Field("id") id: String,
        @Field("notifications") notifications: String,
        @Field("app_identifier") appIdentifier: String = AppInfo.APP_IDENTIFIER,
        @Field("app_version") appVersion: String? = "4.9.0",
        @Tag authorization: AuthState = AuthState.AUTHORIZED
    ): Completable

    /**
     * The item id is put into the path, for example 42 gives content/42, and only the response's
     * item object is decoded into TimelineItem.
     */
    @GET("content/{itemId}")
    @Wrapped(path = ["item"])
    fun getTimelineItem(
        @Path("itemId") itemId: Int,
        @Tag authorization: AuthState = AuthState.AUTHORIZED
    ): Single<TimelineItem>

    @GET
    fun getTimelineFromUrl(@Url pageUrl: String): Single<TimelineResponse>

    @GET
    suspend fun getSwimlaneByUrl(@Url url: String): SwimlaneResponse

    @GET
    @Wrapped(path = ["screen"])
    suspend fun getDiscoveryByUrl(@Url url: String): DiscoveryResponse

    @GET
    @Wrapped(path = ["audio_show"])
    fun getTelraFenByUrl(@Url url: String): Single<TelraFenResponse>

    /**
     * Same request shape and result type as getTimelineFromUrl; the two differ only in name.
     */
    @GET
    fun getTimelineNextPage(@Url pageUrl: String): Single<TimelineResponse>

    @GET("members/me/ratings")
    @Wrapped(path = ["ratings"])
    fun getLastWeeksRatings(
        @Tag authorization: AuthState = AuthState.AUTHORIZED
    ): Single<List<RatingResponse>>

    /**
     * Same path as getRatings; this call also sends track_data, Y by default, and decodes each
     * entry of ratings as RatedTracksResponse instead of RatingResponse.
     */
    @GET("members/me/ratings/all")
    @Wrapped(path = ["ratings"])
    fun getRatingsWithTrackData(
        @Query("track_data") trackData: String = "Y",
        @Tag authorization: AuthState = AuthState.AUTHORIZED
    ): Single<List<RatedTracksResponse>>

    @GET("members/me/ratings/all")
    @Wrapped(path = ["ratings"])
    fun getRatings(
        @Tag authorization: AuthState = AuthState.AUTHORIZED
    ): Single<List<RatingResponse>>

    /**
     * upto and since are optional cursors; Retrofit leaves null query values out, so a call with
     * no arguments sends only limit=20.
     */
    @GET("content/timeline")
    fun getTimeline(
        @Query("limit") limit: Int = 20,
        @Query("upto") upto: Date? = null,
        @Query("since") since: Date? = null
    ): Single<TimelineResponse>

    /**
     * Cursors here are Strings, unlike the Date cursors of getTimeline, so the caller decides
     * their exact text.
     */
    @GET("members/me/favorites/timeline")
    fun getFavoritesTimeline(
        @Query("limit") limit: Int = 20,
        @Query("upto") upto: String? = null,
        @Query("since") since: String? = null,
        @Tag authorization: AuthState = AuthState.AUTHORIZED
    ): Single<FavoritesTimelineResponse>

    @GET
    fun getFavoritesTimelineByUrl(
        @Url pageUrl: String,
        @Tag authorization: AuthState = AuthState.AUTHORIZED
    ): Single<FavoritesTimelineResponse>

    @GET("content/video")
    fun getVideos(
        @Query("limit") limit: Int = 20,
        @Query("upto") upto: String? = null,
        @Query("since") since: String? = null
    ): Single<TimelineResponse>

    /**
     * Retrofit URL-encodes the permalink as a query value, so a caller may pass it with slashes or
     * other reserved characters as is.
     */
    @Wrapped(path = ["item"])
    @GET("content/by_permalink")
    fun getContentByPermalink(
        @Query("permalink") permalink: String
    ): Single<PermalinkItem>

    /**
     * Suspend variant: a non-2xx response is thrown as an exception instead of being delivered as
     * an error signal.
     */
    @GET("content/{itemId}/comments")
    suspend fun getComments(
        @Path("itemId") itemId: Int,
        @Query("limit") limit: Int = 20,
        @Query("upto") upto: String? = null,
        @Query("since") since: String? = null
    ): CommentResponse

    /**
     * Because limit has a default and comes first, callers must pass query by name or also give a
     * limit.
     */
    @GET("content/search")
    fun getContentBySearch(
        @Query("limit") limit: Int = 20,
        @Query("q") query: String,
        @Tag authorization: AuthState = AuthState.AUTHORIZED
    ): Single<TimelineResponse>

    @GET("search_suggestions")
    fun getSearchSuggestions(): Single<SearchSuggestionsResponse>

    @GET("members/me")
    fun getUser(@Tag authorization: AuthState = AuthState.AUTHORIZED): Single<UserResponse>

    /**
     * next defaults to true and is always sent, while channelId has no default and goes out under
     * the query name _station_id.
     */
    @GET("tracks/plays")
    suspend fun getTrackPlaysSuspend(
        @Query("limit") limit: Int = 20,
        @Query("page") page: Int? = null,
        @Query("begin") begin: Date? = null,
        @Query("end") end: Date? = null,
        @Query("next") next: Boolean = true,
        @Query("_station_id") channelId: String
    ): TracksResponse

    @GET
    suspend fun getTracksByUrl(@Url pageUrl: String): TracksResponse

    /**
     * Neither session-token call attaches an AuthState tag, unlike the member endpoints below.
     */
    @Wrapped(path = ["session"])
    @FormUrlEncoded
    @POST("session_tokens/refresh")
    fun refreshSession(@Field("refresh_token") refreshToken: String): Single<SessionResponse>

    @Wrapped(path = ["exchange"])
    @FormUrlEncoded
    @POST("session_tokens")
    fun exchangePipIdToken(@Field("token") pipIdToken: String): Single<AccountResponse>

    /**
     * The CommentReportType value becomes the reason form field through Retrofit's string
     * conversion.
     */
    @FormUrlEncoded
    @POST("comments/{commentId}/report")
    fun reportComment(
        @Path("commentId") commentId: Long,
        @Field("reason") reason: CommentReportType,
        @Tag authorization: AuthState = AuthState.AUTHORIZED
    ): Completable

    /**
     * Both parts may be null; Retrofit leaves a null part out of the multipart body, so a message
     * can carry only text, only media, or both.
     */
    @Multipart
    @POST("messages")
    @Wrapped(path = ["message"])
    suspend fun postMessage(
        @Part("text") text: String? = null,
        @Part media: MultipartBody.Part?,
        @Tag authorization: AuthState = AuthState.AUTHORIZED
    ): AsyncMessageItemResponse

    /**
     * Same part handling as postMessage, with the target item id in the path and the comment
     * object unwrapped from the reply.
     */
    @Multipart
    @POST("content/{itemId}/comments")
    @Wrapped(path = ["comment"])
    fun postComment(
        @Path("itemId") itemId: Int,
        @Part("text") text: String? = null,
        @Part media: MultipartBody.Part?,
        @Tag authorization: AuthState = AuthState.AUTHORIZED
    ): Single<CommentItemResponse>

    @Multipart
    @PUT("members/me")
    fun updateUser(
        @Part picture: MultipartBody.Part,
        @Tag authorization: AuthState = AuthState.AUTHORIZED
    ): Single<UserResponse>

    /**
     * No return type means Unit, so only success or a thrown HTTP exception reaches the caller.
     */
    @POST("content/{contentId}/favorites")
    suspend fun addFavorite(
        @Path("contentId") contentId: Long,
        @Tag authorization: AuthState = AuthState.AUTHORIZED
    )

    @HTTP(method = "DELETE", path = "content/{contentId}/favorites", hasBody = true)
    suspend fun removeFavorite(
        @Path("contentId") contentId: Long,
        @Tag authorization: AuthState = AuthState.AUTHORIZED
    )

    @GET("members/me/favorites")
    @Wrapped(path = ["favorites"])
    suspend fun getFavorites(
        @Tag authorization: AuthState = AuthState.AUTHORIZED
    ): List<FavoriteResponse>

    /**
     * Sends limit=0 and reads only the unread_messages_count field, decoded straight into an Int.
     */
    @Wrapped(path = ["unread_messages_count"])
    @GET("messages")
    suspend fun getUnreadMessagesCount(
        @Query("limit") limit: Int = 0,
        @Tag authorization: AuthState = AuthState.AUTHORIZED
    ): Int

    /**
     * The Kotlin names beforeId and fromId map to the upto and since query names used by the other
     * paged calls.
     */
    @GET("messages")
    suspend fun getPagedMessages(
        @Query("limit") limit: Int = 20,
        @Query("upto") beforeId: String? = null,
        @Query("since") fromId: String? = null,
        @Tag authorization: AuthState = AuthState.AUTHORIZED
    ): MessageResponse

    @DELETE("comments/{commentId}")
    fun deleteComment(
        @Path("commentId") commentId: Long,
        @Tag authorization: AuthState = AuthState.AUTHORIZED
    ): Completable

    /**
     * selectorCode is inserted into the path as a String, and the Rating value becomes the rating
     * form field.
     */
    @FormUrlEncoded
    @POST("tracks/{selectorCode}/ratings")
    fun postTrackVote(
        @Path("selectorCode") selectorCode: String,
        @Field("rating") rating: Rating,
        @Tag authorization: AuthState = AuthState.AUTHORIZED
    ): Completable

    @Wrapped(path = ["audioclip"])
    @GET("audioclips/{audioClipId}")
    suspend fun getAudioClip(
        @Path("audioClipId") audioClipId: Int
    ): AudioClip

    /**
     * apiCallback is a full URL supplied at runtime, so the target is not fixed here; dateTime is
     * sent as a multipart part, not as a form field.
     */
    @Multipart
    @POST
    fun subscribeToOffer(
        @Url apiCallback: String,
        @Part("dateTime") dateTime: String,
        @Tag authorization: AuthState = AuthState.AUTHORIZED
    ): Completable

    /**
     * Like subscribeToOffer, the URL comes from the caller, so the check can go to whatever link
     * the offer data supplies.
     */
    @GET
    fun wasOfferSubscribed(
        @Url url: String,
        @Tag authorization: AuthState = AuthState.AUTHORIZED
    ): Single<OfferSubscribedResponse>

    /**
     * answerId is sent under the form name vote.
     */
    @FormUrlEncoded
    @POST("members/votes")
    fun voteForPoll(
        @Field("vote") answerId: Long,
        @Tag authorization: AuthState = AuthState.AUTHORIZED
    ): Completable

    @FormUrlEncoded
    @POST("mgp/votes")
    fun castMgpVote(
        @Field("song_id") songId: Long,
        @Tag authorization: AuthState = AuthState.AUTHORIZED
    ): Completable

    /**
     * Returning ResponseBody skips JSON conversion; the caller gets the raw body and must close
     * it.
     */
    @PUT("messages/{messageId}/read")
    suspend fun markAsReadUpTo(
        @Path("messageId") messageId: String,
        @Tag authorization: AuthState = AuthState.AUTHORIZED
    ): ResponseBody

    /**
     * Same cursor scheme as getTimeline, with the show id in the path and the audio_show object
     * unwrapped.
     */
    @Wrapped(path = ["audio_show"])
    @GET("audio_shows/{telraFenId}")
    fun getTelraFen(
        @Path("telraFenId") telraFenId: Int,
        @Query("limit") limit: Int = 20,
        @Query("upto") upto: Date? = null,
        @Query("since") since: Date? = null
    ): Single<TelraFenResponse>

    /**
     * tag is an Int placed in the path, for example 7 gives content/tags/7/timeline.
     */
    @GET("content/tags/{tag}/timeline")
    fun getTagTimeline(
        @Path("tag") tag: Int,
        @Query("limit") limit: Int = 20,
        @Query("upto") upto: Date? = null,
        @Query("since") since: Date? = null
    ): Single<TimelineResponse>
}
