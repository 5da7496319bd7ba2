/*
 * Turns incoming link URIs into navigation targets in two ways. matchLocalLink classifies a URI
 * synchronously with a UriMatcher and falls back on host and scheme checks. resolve asks the
 * permalink fetcher about a path, looks up tab results in the tab bar repository, and shows any
 * other result as the original URI in a web view.
 */
package nl.teltetro.data.universalLink

import android.content.UriMatcher
import android.net.Uri
import tabbar.TabBarRepository
import nl.teltetro.data.tabbar.TabBarItem
import nl.teltetro.data.timeline.TimelineItem
import nl.teltetro.ui.splash.SplashTarget
import io.reactivex.rxjava3.core.Single
import app.repository.PermalinkFetcher

class UniversalLinkResolver(
    private val universalLinkRepository: PermalinkFetcher,
    private val tabBarRepository: TabBarRepository
) {

    /**
     * The wildcard authority lets a URI with any host, including a foreign one, match these paths.
     */
    private val uriMatcher = UriMatcher(UriMatcher.NO_MATCH).apply {
        // Registered before the wildcard authority so it is not shadowed by it
        addURI("module", "content/#/comments/#", COMMENTS)
        addURI("*", "/luister", LISTEN_PLAYER)
        addURI("*", "/luister/*", LISTEN_PLAYER_WITH_STATION)
        addURI("*", "/kijk", WATCH_PLAYER)
        addURI("*", "/kijk/*", WATCH_PLAYER_WITH_STATION)
        addURI("*", "/berichten", MESSAGES)
        addURI("*", "/wall", HOME)
    }

		/**
		 * For /luister/x or /kijk/x the station is the second path segment, so /kijk/abc gives
		 * "abc".
		 */
		private fun Uri.channelId(): String? {
			return pathSegments.getOrNull(1)
		}

		private fun isOwnHost(host: String?): Boolean =
			host == "radio.example" || host == "www.radio.example"

		private fun isWebScheme(scheme: String?): Boolean =
			scheme.equals("http", ignoreCase = true) || scheme.equals("https", ignoreCase = true)

		fun matchLocalLink(uri: Uri): LocalResolvableUniversalLinkType {
            return when (uriMatcher.match(uri)) {
                HOME ->
                    LocalResolvableUniversalLinkType.HomeLinkType
                MESSAGES ->
                    LocalResolvableUniversalLinkType.MessagesLinkType
                LISTEN_PLAYER ->
                    LocalResolvableUniversalLinkType.PlayerLinkType("joe_fm")
                LISTEN_PLAYER_WITH_STATION ->
                    LocalResolvableUniversalLinkType.PlayerLinkType(uri.channelId() ?: "joe_fm", autoPlayVideo = false)
                WATCH_PLAYER ->
                    LocalResolvableUniversalLinkType.PlayerLinkType(
                        channelId = "joe_fm",
                        autoPlayVideo = true
                    )
                WATCH_PLAYER_WITH_STATION ->
                    LocalResolvableUniversalLinkType.PlayerLinkType(
                        channelId = uri.channelId() ?: "joe_fm",
                        autoPlayVideo = true
                    )
                COMMENTS ->
                    LocalResolvableUniversalLinkType.CommentsLinkType(uri.pathSegments[1].toInt())
                else -> when {
                    // For unmatched URIs, foreign http(s) links open in a web view, other foreign
                    // schemes go home, own-host links with a path stay unresolved, and the bare
                    // own host goes home.
                    isOwnHost(uri.host).not() && isWebScheme(uri.scheme) -> {
                        LocalResolvableUniversalLinkType.WebViewLinkType(uri)
                    }
                    isOwnHost(uri.host).not() -> {
                        LocalResolvableUniversalLinkType.HomeLinkType
                    }
                    uri.pathSegments.isNotEmpty() -> {
                        LocalResolvableUniversalLinkType.UnresolvedLinkType
                    }
                    else -> LocalResolvableUniversalLinkType.HomeLinkType
                }
            }
        }

		fun resolve(resolvable: SplashTarget.RemoteResolvable): Single<ResolvedUniversalLinkType> {
			// Any result other than a timeline item or a tab falls back to the original URI in a
			// web view.
			return universalLinkRepository.fetchByPermalink(resolvable.permalinkPath).flatMap {
				when (it) {
					is TimelineItem -> Single.just(ResolvedUniversalLinkType.TimeLineLinkType(it))
					is RemoteResolvableLinkType.Tab -> fetchTabLink(it.tabId)
					is RemoteResolvableLinkType.NotSupported -> Single.just(
						ResolvedUniversalLinkType.WebViewLinkType(uri = resolvable.uri)
					)
					else -> Single.just(
						ResolvedUniversalLinkType.WebViewLinkType(uri = resolvable.uri)
					)
				}
			}
		}

		/**
		 * Only the first emission of the tab stream is used; an empty stream or any error yields
		 * the Home tab instead of failing.
		 */
		private fun fetchTabLink(id: String): Single<ResolvedUniversalLinkType.TabLinkType> =
			tabBarRepository
				.observeItem(id)
				.firstOrError()
				.map(TabBarItemToLinkMapper)
				.onErrorReturn { ResolvedUniversalLinkType.TabLinkType(TabBarItem.Home) }

    /**
     * These are the match codes for uriMatcher, and they must stay distinct. NO_MATCH (-1) falls
     * to the else branch.
     */
    companion object {
        private const val LISTEN_PLAYER = 0
        private const val LISTEN_PLAYER_WITH_STATION = 1
        private const val WATCH_PLAYER = 2
        private const val WATCH_PLAYER_WITH_STATION = 3
        private const val MESSAGES = 4
        private const val HOME = 5
        private const val COMMENTS = 6
    }

}
