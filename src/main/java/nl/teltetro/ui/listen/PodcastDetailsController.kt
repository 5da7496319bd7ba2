/*
 * Builds the scrolling list for a podcast details screen: a header for the podcast, an optional
 * loader row for the first page, the paged clip rows, and an optional loader row for the next
 * page. Each setter stores its state and asks for a rebuild, and addModels combines that state
 * with the clip models that the paging base class supplies. The playback-state setter forces a
 * full rebuild, so every cached clip row picks up the new state.
 */
package nl.teltetro.ui.listen

import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.paging.PagedListEpoxyController
import data.QResource
import data.AuthStatus as QStatus
import data.isLoadingOrError
import ids.ModelIdBuilder
import app.epoxy.PagingLoaderModel
import app.epoxy.PodcastClipModel
import app.epoxy.PodcastHeaderModel
import nl.teltetro.data.listen.local.Clip
import nl.teltetro.data.listen.local.Podcast
import nl.teltetro.ui.player.player.NorneNorState

class PodcastDetailsController(
    private val onRetryClicked: () -> Unit,
    private val onClipClicked: (Clip) -> Unit,
    private val onPlayClipClicked: (Clip) -> Unit,
) : PagedListEpoxyController<Clip>() {
    companion object {
        private const val initLoaderId = "initLoader"
        private const val appendLoaderId = "appendLoader"
    }

    private var podcast: Podcast? = null

    private var norneNorState: NorneNorState? = null

    private var loadingInitialState: QResource<*>? = null

    private var loadingAfterState: QResource<*>? = null

    fun setPodcast(podcast: Podcast?) {
        this.podcast = podcast
        requestModelBuild()
    }

    fun setNorneNorState(state: NorneNorState) {
        norneNorState = state
        requestForcedModelBuild()
    }

    fun setLoadingInitialState(state: QResource<*>) {
        loadingInitialState = state
        requestModelBuild()
    }

    fun setLoadingAfterState(state: QResource<*>) {
        loadingAfterState = state
        requestModelBuild()
    }

    /**
     * Each non-null clip in the paged list is turned into one clip row here.
     */
    override fun buildItemModel(currentPosition: Int, item: Clip?): EpoxyModel<*> {
        // Null items appear only when placeholders are enabled; this throws instead of building an
        // empty row.
        requireNotNull(item) { "Item should not be null, please disable placeholders." }

        return buildPodcastClip(item)
    }

    override fun addModels(models: List<EpoxyModel<*>>) {
        val podcast = podcast
        val initialStatus = loadingInitialState?.status
        val appendStatus = loadingAfterState?.status

        // No header is added until setPodcast has been given a non-null podcast.
        val headerModel = podcast?.let {
            val headerKey = ModelIdBuilder().prefix(null).type(PodcastHeaderModel::class).id(it.id).build()
            PodcastHeaderModel().apply {
                key(headerKey)
                artworkUrl(it.artworkUrl)
                title(it.name)
                description(it.description)
            }
        }

        // A loader row exists only while the status is loading or error; on success or with no
        // status yet, this yields null and the row is dropped.
        val initialLoaderModel = initialStatus?.takeIf(::isLoadingOrError)?.let {
            buildPagingLoader(initLoaderId, it)
        }

        val appendLoaderModel = appendStatus?.takeIf(::isLoadingOrError)?.let {
            buildPagingLoader(appendLoaderId, it)
        }

        // The final order is header, first-page loader, clips, then next-page loader, so retries
        // appear where the missing content would be.
        val newModels = listOfNotNull(
            headerModel,
            initialLoaderModel,
        ) + models + listOfNotNull(appendLoaderModel)

        super.addModels(newModels)
    }

    private fun buildPagingLoader(
        id: String,
        status: QStatus,
    ): PagingLoaderModel {
        // The two loaders differ only by their fixed id string, which keeps their keys stable
        // across rebuilds.
        val loaderKey = ModelIdBuilder().prefix(null).type(PagingLoaderModel::class).id(id).build()
        return PagingLoaderModel().apply {
            key(loaderKey)
            retryListener(onRetryClicked)
            loadStatus(status)
        }
    }

    private fun buildPodcastClip(
        clip: Clip,
    ): PodcastClipModel {
        val clipKey = ModelIdBuilder()
            .prefix(null)
            .type(PodcastClipModel::class)
            .id(clip.id)
            .build()
        return PodcastClipModel().apply {
            key(clipKey)
            item(clip)
            clickListener(onClipClicked)
            playClickListener(onPlayClipClicked)
            // The playback state is read when the row is built, which is why setNorneNorState
            // forces cached rows to be rebuilt.
            playbackState(norneNorState)
        }
    }
}
