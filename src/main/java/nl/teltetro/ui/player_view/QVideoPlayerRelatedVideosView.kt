/*
 * Offers the next videos to watch: a single continue-watching card with a countdown ring in
 * portrait, and up to three suggested items in landscape, where only the first has a countdown.
 * The host fills the list with setRelatedVideos and calls show, hide or stopProgress, and the
 * current ViewHolder does the binding. That holder is rebuilt on every orientation change, but the
 * list is kept, so a rotation rebinds the same videos. When a countdown completes or an item is
 * tapped, the holder calls openVideoListener with that video's id.
 */
package nl.teltetro.ui.player_view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.ComponentCallbacks
import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import be.joefm.app.R
import coil.ImageLoader
import coil.request.ImageRequest
import com.google.android.material.imageview.ShapeableImageView
import app.ui.binding.SuggestedVideoItemBinding
import app.extensions.layoutInflater
import nl.teltetro.data.timeline.VideoItem
import nl.teltetro.ui.base.CircularProgressView
import org.koin.android.ext.android.get
import org.koin.core.context.GlobalContext

/**
 * A player view that shows the related videos:
 *
 * - SUGGESTED: the videos that are shown in landscape
 * - CONTINUE_WATCHING: the video that is shown in portrait
 *
 */
class QVideoPlayerRelatedVideosView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
  
  /**
   * Assigned in init through updateLayoutForOrientation, so it is set before any public method can
   * run.
   */
  private lateinit var viewHolder: ViewHolder
  
  /**
   * Called by the holders with a VideoItem id. setOpenVideoIdListener wraps the caller's listener
   * so that the view hides first.
   */
  var openVideoListener: ((Int) -> Unit)? = null
  
  /**
   * Owned copy of the videos, kept across holder swaps. It must be declared above init, because
   * init already reads it through refreshVideos.
   */
  private val relatedVideos: MutableList<VideoItem> = mutableListOf()
  
  init {
    // On this first call the list is still empty, so the new holder binds nothing but its reset
    // state.
    updateLayoutForOrientation(resources.configuration)
  }
  
  /**
   * Each subclass inflates nothing itself: it wraps a root view that updateLayoutForOrientation
   * inflated and looks up its children there.
   */
  private sealed class ViewHolder(open val rootView: View) {
    
    abstract fun bindVideos(videos: List<VideoItem>)
    abstract fun showPoster(imageUrl: String?)
    abstract fun resetProgress()
    
    /**
     * Portrait holder: uses only the first video in the list.
     */
    class ContinueWatchingViewHolder(root: View, val parentView: QVideoPlayerRelatedVideosView) : ViewHolder(root) {
      override val rootView: View = root
      private val poster = rootView.findViewById<ImageView>(R.id.continueWatchingPoster)
      val playButton = rootView.findViewById<ViewGroup>(R.id.continueWatchingPlayButton)
      private val timer = rootView.findViewById<CircularProgressView>(R.id.continueWatchingTimer)
      val title = rootView.findViewById<TextView>(R.id.continueWatchingTitle)
      val cancelButton = rootView.findViewById<TextView>(R.id.continueWatchingCancel)
      
      override fun bindVideos(videos: List<VideoItem>) {
        // Puts the ring back to 100 with false as the second argument, where showPoster passes no
        // second argument, and hides cancel until show is called.
        timer.updateProgress(100f, false)
        cancelButton.visibility = View.INVISIBLE
        if (videos.isNotEmpty()) {
          title.text = videos.first().shareUrl
          
          // Opens the first video on its own when the countdown animation ends completed. For
          // example, with [A, B], A's id is passed.
          timer.setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
              if (timer.isCompleted()) {
                poster.visibility = View.GONE
                videos.firstOrNull()?.let { parentView.openVideoListener?.invoke(it.id) }
              }
            }
          })
          // A tap stops the countdown first, so that the end listener does not open the video a
          // second time.
          playButton.setOnClickListener {
            timer.stopAnimation()
            poster.visibility = View.GONE
            videos.firstOrNull()?.let { parentView.openVideoListener?.invoke(it.id) }
          }
          
          
          val videoListItem = videos.firstOrNull()
          val posterUrl = videoListItem?.images?.cover
          loadPoster(posterUrl)
        }
        // Cancel resets the ring the same way bindVideos does and hides itself. It is wired even
        // for an empty list.
        cancelButton.setOnClickListener {
          timer.updateProgress(100f, false)
          cancelButton.visibility = View.INVISIBLE
        }
      }
      
      override fun showPoster(imageUrl: String?) {
        timer.stopAnimation()
        // The countdown lasts 10000 ms, so without a tap or a cancel the first video opens about
        // ten seconds after show.
        timer.setProgressAnimationDuration(10000)
        timer.updateProgress(100f)
        cancelButton.visibility = View.VISIBLE
        loadPoster(imageUrl)
      }
      
      private fun loadPoster(imageUrl: String?) {
        if (imageUrl != null) {
          val context = poster.context
          // Prefers the Koin ImageLoader. If Koin is not started, GlobalContext.get throws
          // IllegalStateException, and a new loader is built instead.
          val imageLoader = try {
            (context as? ComponentCallbacks)?.get<ImageLoader>()
              ?: GlobalContext.get().get<ImageLoader>()
          } catch (e: IllegalStateException) {
            ImageLoader.Builder(context).build()
          }
          val imageRequest = ImageRequest.Builder(poster.context)
            .data(imageUrl)
            .target(poster)
            .allowHardware(poster !is ShapeableImageView)
            .build()
          imageLoader.enqueue(imageRequest)
          poster.visibility = View.VISIBLE
        } else {
          // A video without a cover hides the poster instead of showing a stale image.
          poster.visibility = View.GONE
        }
      }
      
      override fun resetProgress() {
        timer.stopAnimation()
      }
    }
    
    /**
     * Landscape holder: inflates one SuggestedVideoItemBinding per video into the container.
     */
    class SuggestedVideosViewHolder(root: View, val parentView: QVideoPlayerRelatedVideosView) : ViewHolder(root) {
      override val rootView: View = root
      val suggestedVideosContainer = rootView.findViewById<ViewGroup>(R.id.suggestedVideosContainer)
      val nextText = rootView.findViewById<TextView>(R.id.suggestedVideoNextText)
      
      override fun bindVideos(videos: List<VideoItem>) {
        if (videos.isNotEmpty()) {
          // Clears earlier items so that repeated binds, for example after setRelatedVideos, do
          // not stack duplicates.
          suggestedVideosContainer.removeAllViews()
          // At most three items are shown, and a longer list is cut after the third.
          videos.take(3).forEachIndexed { i, videoItem ->
            val suggestedVideoLayout = SuggestedVideoItemBinding.inflate(rootView.layoutInflater(), suggestedVideosContainer, false)
            // Only the first item gets the highlight colour, the 10000 ms timer duration and the
            // listener that opens it on completion.
            if (i == 0) {
              suggestedVideoLayout.suggestedVideoWrapper.setBackgroundColor(
                ContextCompat.getColor(
                  rootView.context,
                  R.color.qRelatedVideoWrapperColor
                )
              )
              suggestedVideoLayout.suggestedVideoTimer.setProgressAnimationDuration(10000)
              suggestedVideoLayout.suggestedVideoTimer.setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                  if (suggestedVideoLayout.suggestedVideoTimer.isCompleted()) {
                    suggestedVideoLayout.suggestedVideoTimer.stopAnimation()
                    // Stops the timer before opening, so the same animation cannot fire the
                    // listener again.
                    parentView.openVideoListener?.invoke(videoItem.id)
                  }
                }
              })
            }
            
            // Load poster
            val suggestedImage = suggestedVideoLayout.suggestedVideoImage
            val suggestedImageUrl = videoItem.images.cover
            
            val context = suggestedImage.context
            val imageLoader = try {
              (context as? ComponentCallbacks)?.get<ImageLoader>()
                ?: GlobalContext.get().get<ImageLoader>()
            } catch (e: IllegalStateException) {
              ImageLoader.Builder(context).build()
            }
            val imageRequest = ImageRequest.Builder(suggestedImage.context)
              .data(suggestedImageUrl)
              .target(suggestedImage)
              .allowHardware(suggestedImage !is ShapeableImageView)
              .build()
            imageLoader.enqueue(imageRequest)
            
            suggestedVideoLayout.suggestedVideoTitle.text = videoItem.shareUrl
            suggestedVideoLayout.suggestedVideoWrapper.setOnClickListener {
              suggestedVideoLayout.suggestedVideoTimer.stopAnimation()
              parentView.openVideoListener?.invoke(videoItem.id)
            }
            suggestedVideosContainer.addView(suggestedVideoLayout.root)
          }
        } else {
          // For an empty list, only the next label is hidden. Items already in the container are
          // left as they are.
          nextText?.visibility = View.GONE
        }
      }
      
      /**
       * imageUrl is not used here: the first item already loaded its own cover when it was bound.
       */
      override fun showPoster(imageUrl: String?) {
        nextText?.visibility = View.VISIBLE
        suggestedVideosContainer?.visibility = View.VISIBLE
        
        // Starts the countdown of the first item. This does nothing if no items have been bound
        // yet.
        firstSuggestedVideoBinding()?.let { binding ->
          binding.suggestedVideoPlayButton.visibility = View.VISIBLE
          binding.suggestedVideoTimer.updateProgress(100f)
        }
      }
      
      override fun resetProgress() {
        firstSuggestedVideoBinding()?.suggestedVideoTimer?.stopAnimation()
      }
      
      /**
       * Rebinds the existing child view rather than keeping a reference. It returns null when the
       * container has no children.
       */
      fun firstSuggestedVideoBinding(): SuggestedVideoItemBinding? =
        suggestedVideosContainer?.getChildAt(0)?.let { SuggestedVideoItemBinding.bind(it) }
    }
  }
  
  /**
   * Hiding also stops the countdown, so a hidden view cannot open a video when its timer ends.
   */
  fun hide() {
    visibility = GONE
    stopProgress()
  }
  
  fun stopProgress() {
    viewHolder.resetProgress()
  }
  
  fun show() {
    visibility = VISIBLE
    // Only the portrait holder uses this cover; the landscape holder ignores the argument.
    viewHolder.showPoster(relatedVideos.firstOrNull()?.images?.cover)
  }
  
  fun refreshVideos() {
    viewHolder.bindVideos(relatedVideos)
  }
  
  private fun updateLayoutForOrientation(newConfig: Configuration) {
    // Each call builds a new holder and new views. Listeners and timer state from the previous
    // holder are not carried over.
    viewHolder = when (newConfig.orientation) {
      Configuration.ORIENTATION_PORTRAIT -> {
        ViewHolder.ContinueWatchingViewHolder(
          LayoutInflater.from(context).inflate(R.layout.detail_video_player_related_port, this, false),
          parentView = this@QVideoPlayerRelatedVideosView
        )
      }
      Configuration.ORIENTATION_LANDSCAPE -> {
        ViewHolder.SuggestedVideosViewHolder(
          LayoutInflater.from(context).inflate(R.layout.detail_video_player_related_land, this, false),
          parentView = this@QVideoPlayerRelatedVideosView
        )
      }
      else -> error("Invalid orientation: ${newConfig.orientation}")
    }
    // Drops the previous holder's root, so only one layout is ever attached to this frame.
    removeAllViews()
    addView(viewHolder.rootView)
    
    // Rebinds the kept list, so videos set before a rotation appear again in the new layout.
    refreshVideos()
  }
  
  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    updateLayoutForOrientation(newConfig)
  }
  
  /**
   * For example, a completed countdown for id 7 first calls hide, which stops the timer, and then
   * listener(7).
   */
  fun setOpenVideoIdListener(listener: (Int) -> Unit) {
    this.openVideoListener = {
      hide()
      listener.invoke(it)
    }
  }
  
  /**
   * Copies the elements, so later changes to the caller's list do not reach this view until the
   * next call.
   */
  fun setRelatedVideos(videos: List<VideoItem>) {
    this.relatedVideos.clear()
    this.relatedVideos += videos
    viewHolder.bindVideos(this.relatedVideos)
  }
}
