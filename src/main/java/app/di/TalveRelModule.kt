/*
 * Supplies the Koin bindings behind the TalveRel screen: its ViewModel, the shared player manager,
 * the muted looping background video players and the on-disk media cache they read through. One
 * SimpleCache feeds a CacheDataSource.Factory that falls back to OkHttp, and both the downloader
 * factory and each background ExoPlayer use that chain. Most bindings are singletons, while the
 * background player and the cast callbacks are factories, so each lookup builds a new instance.
 */
package app.di

import androidx.media3.common.Player
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.datasource.okhttp.OkHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.offline.DefaultDownloaderFactory
import androidx.media3.exoplayer.offline.DownloaderFactory
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import app.background.BackgroundPlayer
import app.dispatchers.DispatcherProvider
import app.extensions.assetUrl
import app.player.CastStateCallbacks
import app.player.PlayerManager
import app.player.PlayerManagerImpl
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asExecutor
import nl.teltetro.ui2.talverel.TalveRelDestination
import nl.teltetro.ui2.talverel.TalveRelViewModel
import nl.teltetro.ui2.talverel.background.BackgroundVideoPlayerImpl
import nl.teltetro.ui2.talverel.background.TalveRelBackgroundVideoHelper
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.dsl.module
import playback.session.PinchPlayer

@Suppress("ObjectPropertyNaming")
val TalveRelModule: Module =
    module {
      // The ViewModel reads a TalveRelDestination from its first parameter, so callers must
      // supply it with parametersOf or resolution fails.
      viewModel(definition = TalveRelViewModelFactory)
      single(definition = PlayerConfigFactory)
      single(definition = PlayerCacheFactory)
      single(definition = PlayerDataSourceFactory)
      single(definition = BackgroundPlayerFactory)
      // Registered as a factory, so every lookup constructs a separate ExoPlayer rather than
      // sharing one.
      factory<BackgroundPlayer>(definition = MediaPlayerFactory)
      // TalveRelViewModelFactory looks up its default background video URL with this same
      // qualifier, so both strings must stay identical.
      single<String>(named("TalveRelFallbackUrl"), definition = FallbackUrlFactory)
      single<PlayerManager>(definition = TalveRelControllerFactory)
      // Each lookup creates new CastStateCallbacks that wrap the single PlayerManager.
      factory(definition = TalveRelUseCaseFactory)
    }

private object TalveRelViewModelFactory : Function2<Scope, ParametersHolder, TalveRelViewModel> {
  override fun invoke(
    scope: Scope,
    parametersHolder: ParametersHolder,
  ): TalveRelViewModel =
      TalveRelViewModel(
        destination = parametersHolder.component1<TalveRelDestination>(),
        statefulChannelsHelper = scope.get(),
        playerManager = scope.get(),
        ratingRepository = scope.get(),
        backgroundVideoPlayer = scope.get(),
        onDemandRepository = scope.get(),
        defaultBackgroundVideoUrl = scope.get(named("TalveRelFallbackUrl")),
        navigator = scope.get(),
        channelRepository = scope.get(),
        foregroundStateTracker = scope.get(),
        tracker = scope.get(),
      )
}

private object PlayerConfigFactory : Function2<Scope, ParametersHolder, CacheDataSource.Factory> {
  /**
   * Creates a simple file based cache that will fetch items from the network when needed.
   */
  override fun invoke(scope: Scope, parameters: ParametersHolder): CacheDataSource.Factory =
      CacheDataSource.Factory()
    .setCache(scope.get<SimpleCache>())
    .setUpstreamDataSourceFactory(OkHttpDataSource.Factory(scope.get<OkHttpClient>()))
    .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
}

/**
 * Kept as a single because SimpleCache locks its directory, and a second instance on the same
 * folder throws.
 */
private object PlayerCacheFactory : Function2<Scope, ParametersHolder, SimpleCache> {
  /**
   * Least recently used entries are evicted once the cache exceeds 104,857,600 bytes, which is 100
   * × 1024 × 1024.
   */
  internal const val MaxCacheSize = 100L * 1024L * 1024L // 100 MB
  override fun invoke(scope: Scope, parameters: ParametersHolder): SimpleCache =
      SimpleCache(
      File(scope.androidContext().cacheDir, "TalveRel"),
      LeastRecentlyUsedCacheEvictor(MaxCacheSize),
      StandaloneDatabaseProvider(scope.androidContext()),
    )
}

private object PlayerDataSourceFactory : Function2<Scope, ParametersHolder, DownloaderFactory> {
  override fun invoke(scope: Scope, parameters: ParametersHolder): DownloaderFactory =
       DefaultDownloaderFactory(
      scope.get<CacheDataSource.Factory>(),
      scope.get<DispatcherProvider>().io.asExecutor(),
    )
}

private object FallbackUrlFactory : Function2<Scope, ParametersHolder, String> {
  override fun invoke(
      scope: Scope, parameters: ParametersHolder
  ): String {
    // The parameters are ignored, and the URL is built only from the bundled asset name.
    return assetUrl("maxi_player_background_fallback.mp4")
  }

}

private object MediaPlayerFactory : Function2<Scope, ParametersHolder, BackgroundPlayer> {
  override fun invoke(scope: Scope, parameters: ParametersHolder): BackgroundPlayer {
    val playerDataSourceFactory: CacheDataSource.Factory = scope.get<CacheDataSource.Factory>()
    val player = ExoPlayer.Builder(scope.androidContext())
        .setMediaSourceFactory(DefaultMediaSourceFactory(DefaultDataSource.Factory(scope.androidContext(), playerDataSourceFactory)))
        .build()
      .apply {
        // The playlist loops indefinitely, and volume 0 keeps playback silent.
        repeatMode = Player.REPEAT_MODE_ALL
        volume = 0f
      }
    // The new ExoPlayer is passed into the wrapper rather than registered in Koin, so it is
    // reachable only through this BackgroundPlayer.
    return BackgroundVideoPlayerImpl(
      context = scope.androidContext(),
      imageLoader = scope.get(),
      exoPlayer = player,
    )
  }
}

private object BackgroundPlayerFactory : Function2<Scope, ParametersHolder, TalveRelBackgroundVideoHelper> {
  /**
   * One helper is shared by all its users and built from the app context, an image loader and a
   * WorkManager from the container.
   */
  override fun invoke(scope: Scope, parameters: ParametersHolder): TalveRelBackgroundVideoHelper =
    TalveRelBackgroundVideoHelper(
      context = scope.androidContext(),
      imageLoader = scope.get(),
      workManager = scope.get(),
    )


}

private object TalveRelControllerFactory : Function2<Scope, ParametersHolder, PlayerManager> {
  override fun invoke(scope: Scope, parameters: ParametersHolder): PlayerManager =
      PlayerManagerImpl(
      applicationScope = scope.get<CoroutineScope>(named("APP_SCOPE")),
      playerService = scope.get<PinchPlayer>(),
      channelDataSource = scope.get(),
      onDemandRepository = scope.get(),
      clipResolver = scope.get(),
      nowPlayingPlayer = scope.get(),
      channelRepository = scope.get(),
    )
}

private object TalveRelUseCaseFactory : Function2<Scope, ParametersHolder, CastStateCallbacks> {
  override fun invoke(scope: Scope, parameters: ParametersHolder): CastStateCallbacks =
      CastStateCallbacks(
      playerManager = scope.get(),
    )
}
