package app.player

import android.content.Context
import android.net.Uri
import app.consent2.ConsentRepository
import app.consent2.Consents
import app.preferences.UserPreferences
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import okhttp3.HttpUrl.Companion.toHttpUrl
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.rx3.await
import java.util.concurrent.TimeUnit.MILLISECONDS

class AdswizzAudioStreamUrlBuilder
constructor(
	private val context: Context,
	private val ioDispatcher: CoroutineDispatcher,
	private val appStore: UserPreferences,
	private val consentRepository: ConsentRepository
) : AudioStreamUrlBuilder {

	// Serialises buildUrl so concurrent callers can't interleave checking and overwriting
	// cachedUrl.
	private val mutex = Mutex()
	// Holds one entry only; requesting a different original URL, or the same under other consents,
	// replaces it.
	private var cachedUrl: KeyValue<Pair<String, Consents>, Uri>? = null

	override suspend fun buildUrl(
		originalUrl: String
	) = mutex.withLock {
		val consents = withContext(ioDispatcher) { consentRepository.firstConsents().await() }
		// A repeat request for the same URL under the same consents reuses the earlier Uri, keeping
		// its original timestamp.
		val result = cachedUrl?.takeIf { it.key == originalUrl to consents }?.value
		if (result == null) {
			withContext(ioDispatcher) {
				val advertisingId = consents.getAdvertisingId()
				// Epoch seconds as text, e.g. 12345678 ms gives "12345".
				val time = MILLISECONDS.toSeconds(System.currentTimeMillis()).toString()

				Uri.parse(
					originalUrl.toHttpUrl()
						.newBuilder()
						.addEncodedQueryParameter("listenerId", advertisingId)
						.addQueryParameter("aw_0_req.gdpr", true.toString())
						.addQueryParameter("aw_0_req.userConsentV2", consents.consentString)
						.addQueryParameter("aw_0_1st.playerid", "example-app-android")
						.addQueryParameter("aw_0_1st.skey", time)
						.build()
						.toString()
				).also {
					cachedUrl = KeyValue(originalUrl to consents, it)
				}
			}
		} else {
			result
		}
	}

	// Uses the stored user id unless all vendors are accepted and a usable advertising id exists.
	private fun Consents.getAdvertisingId() = appStore.appUniqueId.let { userId ->
		if (!isAllVendorsAccepted) return@let userId
		try {
			// Blocking Play services call, which is why buildUrl runs it on the IO dispatcher.
			val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)

			// Limited ad tracking or a zeroed id both fall back to the user id.
			adInfo
				.takeIf { !it.isLimitAdTrackingEnabled }
				?.id
				?.takeIf { it != ZeroUuid }
				?: userId
		} catch (e: Throwable) {
			// Only IllegalStateException propagates; other failures fall back to the user id
			if (e is IllegalStateException) throw e
			userId
		}
	}
}
