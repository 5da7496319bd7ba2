/*
 * Wires audio and video playback into Koin. The media data source is registered under its own type
 * and also as MediaLibrary and ClipResolver, and the PinchPlayer, built when the container starts,
 * reads its media through that MediaLibrary binding. Tracking classes each receive a fresh
 * VolumeObserver, while the shared flag store and audio-output callback feed the single
 * now-playing player. The messages player takes its MediaSource.Factory from videoModule, so both
 * modules must be loaded together.
 */
package app.di

import analytics.AnalyticsTracker
import analytics.AudioOutputCallback
import analytics.LiveStreamVideoTrackerImpl
import analytics.StreamServiceTrackingManager
import analytics.VolumeObserver
import android.content.Context.AUDIO_SERVICE
import android.media.AudioManager
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.datasource.okhttp.OkHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.MediaSource
import app.telrafen.AudioClipRepository
import app.channels.ChannelDataSource
import app.media2.LiveStreamPlayer
import app.media2.NowPlayingPlayer
import app.ondemand.OnDemandRepository
import app.player.AudioStreamUrlBuilder
import app.player.ClipResolver
import app.player.MediaDataSourceImpl
import app.player.PlayerManager
import app.player.UtmAudioStreamUrlBuilder
import data.channel.ChannelRepository
import flags.FlagStore
import flags.FlagStoreImpl
import kotlinx.coroutines.CoroutineScope
import androidx.mediarouter.media.MediaRouter
import media.resumption.MediaLibrary
import okhttp3.OkHttpClient
import okhttp3.Protocol
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.binds
import org.koin.dsl.module
import playback.session.PinchPlayer

val playerModule: Module = module {
    // One instance answers three lookups: its concrete type, MediaLibrary and ClipResolver all
    // return it.
    single {
        // PlayerManager is wrapped in lazy, so it is resolved only when the data source first
        // reads it, not when this instance is built.
        MediaDataSourceImpl(
            channelsHelper = get<ChannelDataSource>(),
            audioClipRepository = get<AudioClipRepository>(),
            onDemandRepository = get<OnDemandRepository>(),
            audioStreamUrlBuilder = get<AudioStreamUrlBuilder>(),
            onDemandAudioStreamUrlBuilder = get<UtmAudioStreamUrlBuilder>(),
            playerManager = lazy { get<PlayerManager>() },
        )
    } binds arrayOf(MediaLibrary::class, ClipResolver::class)

    // createdAtStart builds the player when Koin starts, not on first request, which also forces
    // the media data source above to be built then.
    single(createdAtStart = true) {
        // Media is fetched through a copy of the shared OkHttpClient limited to HTTP/1.1;
        // newBuilder keeps the original's connection pool and other settings.
        val mediaSourceFactory = DefaultMediaSourceFactory(androidContext())
            .setDataSourceFactory(
                OkHttpDataSource.Factory(
                    get<OkHttpClient>().newBuilder().protocols(listOf(Protocol.HTTP_1_1)).build()
                )
            )
        PinchPlayer.Builder()
            .setContext(androidContext())
            .setDataSource(get<MediaLibrary>())
            .setMediaSourceFactory(mediaSourceFactory)
            .build()
    }

    // A factory, so the tracking manager and the live-stream tracker below each get their own
    // observer.
    factory {
        VolumeObserver(
            context = androidContext(),
            audioManager = androidContext().getSystemService(AUDIO_SERVICE) as AudioManager,
            mediaRouter = MediaRouter.getInstance(androidContext()),
        )
    }

    // Uses the CoroutineScope registered under the APP_SCOPE qualifier.
    single<StreamServiceTrackingManager> {
        StreamServiceTrackingManager(
            appScope = get<CoroutineScope>(named("APP_SCOPE")),
            playerManager = get<PlayerManager>(),
            channelRepository = get<ChannelRepository>(),
            analyticsTracker = get<AnalyticsTracker>(),
            analyticsPlayerHelper = get<VolumeObserver>()
        )
    }

    // A new speech-tuned player per request; handleAudioFocus true makes ExoPlayer request and
    // release audio focus itself.
    factory<ExoPlayer>(named(Names.Messages)) {
        val audioAttributes = AudioAttributes.Builder()
            .setContentType(C.AUDIO_CONTENT_TYPE_SPEECH)
            .setUsage(C.USAGE_MEDIA)
            .build()
        ExoPlayer.Builder(androidContext())
            .setMediaSourceFactory(get<MediaSource.Factory>())
            .setAudioAttributes(audioAttributes, /* handleAudioFocus= */ true)
            .build()
    }
}

val videoModule: Module = module {
    // Uses the base OkHttpClient as is, without the HTTP/1.1 limit applied to the PinchPlayer
    // source.
    factory<MediaSource.Factory> {
        DefaultMediaSourceFactory(androidContext())
            .setDataSourceFactory(OkHttpDataSource.Factory(get<OkHttpClient>()))
    }

    // Shares its qualifier with the SimpleExoPlayer factory below, but Koin keys definitions by
    // type plus qualifier, so they do not clash.
    factory<ExoPlayer>(named(Names.Video)) {
        val audioAttributes = AudioAttributes.Builder()
            .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
            .setUsage(C.USAGE_MEDIA)
            .build()
        ExoPlayer.Builder(androidContext())
            .setMediaSourceFactory(get<MediaSource.Factory>())
            .setAudioAttributes(audioAttributes, /* handleAudioFocus= */ true)
            .build()
    }

    // QVideoPlayerView (detail header) plays on ExoPlayer 2, whose PlayerView its layouts hold.
    factory<com.google.android.exoplayer2.SimpleExoPlayer>(named(Names.Video)) {
        com.google.android.exoplayer2.SimpleExoPlayer.Builder(androidContext()).build()
    }
    factory<com.google.android.exoplayer2.upstream.DataSource.Factory> {
        com.google.android.exoplayer2.upstream.DefaultDataSource.Factory(androidContext())
    }

    // One shared player with movie audio attributes and audio focus handling, wrapped with the
    // output callback and flag store singletons below.
    single<NowPlayingPlayer> {
        val audioAttributes = AudioAttributes.Builder()
            .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
            .setUsage(C.USAGE_MEDIA)
            .build()
        val player = ExoPlayer.Builder(androidContext())
            .setMediaSourceFactory(get<MediaSource.Factory>())
            .setAudioAttributes(audioAttributes, /* handleAudioFocus= */ true)
            .build()
        LiveStreamPlayer(
            player,
            get<AudioOutputCallback>(),
            get<FlagStore>()
        )
    }

    // The same FlagStore singleton is also passed in as liveStreamVideoRepository.
    single<AudioOutputCallback> {
        LiveStreamVideoTrackerImpl(
            analyticsPlayerHelper = get<VolumeObserver>(),
            appScope = get<CoroutineScope>(named("APP_SCOPE")),
            analyticsTracker = get<AnalyticsTracker>(),
            liveStreamVideoRepository = get<FlagStore>(),
            playerManager = lazy { get<PlayerManager>() }
        )
    }

    // Single instance, so LiveStreamPlayer and the live-stream tracker read the same flags.
    single<FlagStore> {
        FlagStoreImpl()
    }
}
