/*
 * Shows a list of rated tracks in a RecyclerView, binding each item's title, artist and rounded
 * cover image into a layout given by the caller. Item identity is the track's selectorCode
 * throughout: DiffCallback uses it to match old and new items, and getItemId hashes it for stable
 * ids. A click on a row passes the last track bound to that row's holder to the listener.
 */
package favorites3

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.rating.storage.RatedTracksStorageModel
import be.joefm.app.R
import coil.load
import coil.transform.RoundedCornersTransformation
import data.ImageUrls

class TrackAdapter(
        private val layoutResId: Int,
        private val trackClickListener: (RatedTracksStorageModel) -> Unit,
) : ListAdapter<RatedTracksStorageModel, TrackAdapter.TrackViewHolder>(DiffCallback)
{
    init {
        // Stable ids let RecyclerView keep views tied to items across list updates; the ids come
        // from getItemId below.
        setHasStableIds(true)
    }

    override fun onBindViewHolder(holder: TrackViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrackViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(layoutResId, parent, false)
        return TrackViewHolder(trackClickListener, view)
    }

    override fun getItemId(position: Int): Long {
        // Built from the same selectorCode that areItemsTheSame compares, so the stable id and
        // diff identity agree.
        return getItem(position).selectorCode.hashCode().toLong()
    }


    class TrackViewHolder(
            itemClickListener: (RatedTracksStorageModel) -> Unit,
            itemView: View
    ) : RecyclerView.ViewHolder(itemView) {
        private val titleView = itemView.findViewById<TextView>(R.id.trackTitle)
        private val artistView = itemView.findViewById<TextView>(R.id.trackArtist)
        val coverArtView: ImageView = itemView.findViewById(R.id.trackCoverArt)
        /**
         * Lazy, so the dimension is read on the first bind and reused for every later cover load
         * in this holder.
         */
        private val cornerRadius by lazy { itemView.context.resources.getDimension(R.dimen.default_corner_radius) }

        var track : RatedTracksStorageModel? = null

        init {
            // Set once when the holder is created; the track is read at click time, so a recycled
            // holder reports the item it currently shows.
            itemView.setOnClickListener {v -> onItemClicked(itemClickListener) }
        }

        private fun onItemClicked(itemClickListener: (RatedTracksStorageModel) -> Unit) {
            // track stays null until the first bind, and a click before then does nothing.
            track?.let(itemClickListener::invoke)
        }

        fun bind(track: RatedTracksStorageModel) {
            this.track = track
            titleView.text = track.title
            artistView.text = track.artistName
            val imageUrl = ImageUrls.instance.w480Url(track.thumbnail)
            coverArtView.load(imageUrl) {
                // Loading and failure use the same drawable, so a cover that fails to load looks
                // the same as one still loading.
                placeholder(R.drawable.coverflow_placeholder)
                error(R.drawable.coverflow_placeholder)
                transformations(RoundedCornersTransformation(cornerRadius))
            }
        }
    }

    companion object {
        private val DiffCallback = object : DiffUtil.ItemCallback<RatedTracksStorageModel>() {
            override fun areItemsTheSame(oldItem: RatedTracksStorageModel, newItem: RatedTracksStorageModel): Boolean {
                return oldItem.selectorCode == newItem.selectorCode
            }

            override fun areContentsTheSame(oldItem: RatedTracksStorageModel, newItem: RatedTracksStorageModel): Boolean {
                // Only these three fields are compared, so a change in any other field of the
                // model does not rebind the row.
                return oldItem.artistName == newItem.artistName &&
                        oldItem.thumbnail == newItem.thumbnail &&
                        oldItem.title == newItem.title
            }
        }
    }
}
