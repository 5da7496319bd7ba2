/*
 * Registers the app's ViewModel definitions into a Koin module supplied by the caller. Some come
 * from separately declared definition objects, while others are inline lambdas that fetch their
 * collaborators with get() when Koin builds the ViewModel, not when this function runs. Two
 * definitions take runtime parameters, so callers must pass those values when requesting them, and
 * one needs the Android context to be registered with Koin.
 */
package app.di

import analytics.AnalyticsTracker
import app.auth.LoginViewModel
import app.channels.ClipDetailsViewModel
import app.channels.PodcastDetailsViewModel
import app.comments.ui.CommentsViewModel
import app.comments.ui.CommentsViewModel2
import app.consent.ConsentViewModel
import app.favorites.FavoriteRepository
import app.foreground.ForegroundStateTracker
import app.imageviewer.AvatarViewModel
import app.livestream.LiveStreamVideoViewModel
import app.media2.NowPlayingPlayer
import app.message.repository.MessagesRepository
import app.myq.FavoritesViewModel
import app.player.PlayerManager
import app.rating.RatingRepository
import app.timeline2.TimelineActions
import app.timelinedetail.TimelineDetailViewModel
import app.videopreview.VideoPlayerViewModel
import app.videopreview.VideoPreviewViewModel
import be.joefm.app.R
import comments.CommentsRepository
import data.channel.ChannelRepository
import discover.DiscoveryViewModel
import discover2.DiscoverFeed
import favorites3.FavoriteTracksViewModel
import home.HomeViewModel
import hybrid.HybridDetailViewModel
import androidx.media3.exoplayer.ExoPlayer
import message.preview.MessagePreviewViewModel
import messages.MessageViewModel
import nl.teltetro.data.track.TrackRepository
import nl.teltetro.data.universalLink.UniversalLinkResolver
import nl.teltetro.ui.main.MainViewModel
import nl.teltetro.ui.splash.SplashViewModel
import onboarding.OnboardingViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import timeline.TimelineViewModel
import trackdetail.TrackRatingViewModel
import ui.account.SettingsViewModel
import ui.channelplaylist.ChannelPlaylistViewModel
import verticalvideo.VerticalVideoViewModel
import verticalvideo2.VerticalVideoRepository

object ViewModelModule {
    /**
     * Call this while the module is being declared; `with(module)` makes the module the receiver,
     * so every viewModel call below registers onto it.
     */
    fun defineDependencies(module: Module) {
        with(module) {
            viewModel(definition = OnboardingViewModelFactory)
            // Each get() is resolved only when the ViewModel is created. A missing definition
            // therefore fails the first time this ViewModel is requested, not here at
            // registration.
            viewModel { MessagePreviewViewModel(get<MessagesRepository>()) }
            viewModel {
                // The first argument has no explicit type, so Koin infers it from MainViewModel's
                // first constructor parameter. The StringKey.AuthId qualifier then picks one of
                // the definitions of that type.
                MainViewModel(
                    get(named(StringKey.AuthId)),
                    get<ChannelRepository>(),
                    get<TimelineActions>(),
                    get<UniversalLinkResolver>(),
                    get<PlayerManager>()
                )
            }
            // Both video ViewModels need the ExoPlayer definition qualified with Names.Video; an
            // unqualified lookup would resolve a different definition, if any.
            viewModel { VideoPlayerViewModel(get<ExoPlayer>(named(Names.Video))) }
            viewModel(definition = VideoViewModelFactory)
            viewModel(definition = ChannelViewModelFactory)
            viewModel(definition = PlaybackViewModelFactory)
            viewModel(definition = FeedViewModelFactory)
            viewModel(definition = SingleDepViewModelFactory)
            viewModel(definition = SplashViewModelFactory)
            viewModel(definition = MainViewModelFactory)
            viewModel(definition = DiscoveryViewModelFactory)
            viewModel(definition = ProfileViewModelFactory)
            viewModel(definition = ConfigViewModelFactory)
            viewModel(definition = LoginViewModelFactory)
            viewModel(definition = AccountViewModelFactory)
            viewModel(definition = ArticleViewModelFactory)
            viewModel(definition = AlarmViewModelFactory)
            viewModel(definition = FavoritesViewModelFactory)
            viewModel(definition = ClipListViewModelFactory)
            viewModel(definition = ClipViewModelFactory)
            viewModel(definition = NowPlayingViewModelFactory)
            viewModel(definition = ScheduleViewModelFactory)
            viewModel(definition = SearchViewModelFactory)
            viewModel(definition = TimelineViewModelFactory)
            viewModel {
                DiscoveryViewModel(
                    get<DiscoverFeed>(),
                    get<TimelineActions>(),
                    get<ForegroundStateTracker>(),
                    get<AnalyticsTracker>()
                )
            }
            // The id comes from the parameters passed at injection time, for example
            // parametersOf("abc"). Requesting this ViewModel without a String as the first
            // parameter fails during resolution.
            viewModel { (id: String) ->
                ChannelPlaylistViewModel(
                    id,
                    get<TrackRepository>(),
                    get<RatingRepository>(),
                    get<AnalyticsTracker>()
                )
            }
            viewModel {
                // The declared types of these locals are what tell get() which definitions to
                // resolve.
                val player: NowPlayingPlayer = get()
                val playerManager: PlayerManager = get()
                LiveStreamVideoViewModel(player, playerManager)
            }
            // Like the id above, the Int index comes from the injection parameters. It is passed
            // on as the fifth constructor argument.
            viewModel { (index: Int) ->
                val repository: VerticalVideoRepository = get()
                val favoritesRepository: FavoriteRepository = get()
                val commentsRepository: CommentsRepository = get()
                // This needs Koin to have been started with an Android context. The string is read
                // once, when the ViewModel is built, so it uses the resource configuration in
                // effect at that moment.
                val string = androidContext().getString(R.string.more)
                // The video player is looked up each time the provider is invoked.
                val playerProvider: () -> ExoPlayer = { get(named(Names.Video)) }
                // The arguments are positional, so their order here must match
                // VerticalVideoViewModel's constructor. The player is passed as a function, so the
                // ViewModel gets an ExoPlayer only when it calls that function.
                VerticalVideoViewModel(playerProvider, favoritesRepository, repository, commentsRepository, index, string)
            }
        }
    }
}
