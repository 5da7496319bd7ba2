/*
 * Binds a SocialItem into a card with a header, an embedded post web view and captions. bind()
 * sets the trimmed title and a timestamp line, and it fills the description and caption views,
 * hiding each one when its text is missing or blank. It then loads the post URL into the
 * InstagramWebView and applies the item's aspect ratio. reset() loads about:blank and drops the
 * drawing cache.
 */
package app.timeline

import android.view.View
import nl.teltetro.data.timeline.SocialItem
import nl.teltetro.ui.base.InstagramWebView
import android.widget.TextView
import app.ui.binding.TimelineSocialBinding

/**
 * ViewHolder for social media posts (Instagram, etc.)
 */
class SocialViewHolder(binding: TimelineSocialBinding) :
    TimelineViewHolder<SocialItem>(binding.root) {

    private val instagramWebView: InstagramWebView = binding.instagramWebView
    private val socialTitle: TextView           = binding.socialTitle
    private val socialTimestamp: TextView       = binding.socialTimestamp
    private val socialDescription: TextView     = binding.socialDescription
    private val socialCaptions: TextView        = binding.socialCaptions

    // -------------------------------------------------------------------------------------------
    // Bind – populate views with data
    // -------------------------------------------------------------------------------------------

    override fun bind(item: SocialItem) {
        // Header
        socialTitle.text         = item.title.trim()
        socialTimestamp.text     = formatPublishedText(item.publishedAt, item.priority)
        socialDescription.text   = item.description
        socialDescription.visibility = if (item.description.isBlank()) View.GONE else View.VISIBLE

        // WebView for the social post
        item.social.url?.let { url ->
            val finalUrl = url.replace("captioned/", "")
            // Every occurrence of "captioned/" is removed from the URL before loading; a null URL
            // issues no load at all.
            instagramWebView.loadPostUrl(finalUrl)
        }

        // Captions (if any)
        socialCaptions.text          = item.social.caption
        // isNullOrBlank covers both a missing caption and one made only of whitespace, so either
        // case hides the view.
        socialCaptions.visibility    = if (item.social.caption.isNullOrBlank()) View.GONE else View.VISIBLE

        // The aspect ratio is applied on every bind, after the load is started, whether or not a
        // URL was present.
        instagramWebView.setAspectRatio(item.social.aspectRatio)
    }

    // -------------------------------------------------------------------------------------------
    // Recycling helpers
    // -------------------------------------------------------------------------------------------

    fun reset() {
        instagramWebView.loadPostUrl("about:blank")
        instagramWebView.destroyDrawingCache()
    }
}
