/*
 * Shows one offer card whose layout follows the offer's state, and passes user taps to callbacks
 * that the host assigns. Setting offer runs updateState, which calls one show...State method for
 * each state. Each visible state switches between the running and finished containers, shows the
 * content, then binds colors, the image and the texts from defaultText or, once subscribed,
 * successText. The hidden state collapses the content and only queues an image request sized to
 * offerImage. Subscribe taps go through the session store first, so a signed-out user triggers
 * onLogin instead of onOfferSubscribe.
 */
package nl.teltetro.ui.offer

import android.content.ComponentCallbacks
import android.content.Context
import android.content.res.ColorStateList
import android.text.format.DateUtils
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import be.joefm.app.R
import coil.ImageLoader
import coil.request.ImageRequest
import coil.size.ViewSizeResolver
import com.google.android.material.imageview.ShapeableImageView
import app.ui.binding.OfferViewBinding
import app.extensions.layoutInflater
import data.ImageUrls
import app.offer.OfferData
import app.offer.OfferState
import app.offer.OfferText
import org.koin.android.ext.android.get
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.context.GlobalContext
import app.session.UserSessionStore

class OfferView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
  LinearLayout(context, attrs, defStyleAttr), KoinComponent {

  var offer: OfferData? = null
    set(value) {
      // An offer equal to the current one returns early, so assigning it again does not re-bind
      // the card or reload its image.
      if (field == value) return
      field = value
      updateState()
    }

  var onLogin: () -> Unit = {}
  var onOfferSubscribe: (OfferData) -> Unit = {}
  var onActionLinkClick: (String) -> Unit = {}

  private val userStore: UserSessionStore by inject()
  private val binding = OfferViewBinding.inflate(layoutInflater(), this)

  /**
   * Property initializers above run first, so binding exists here; offer is still null, so
   * updateState hides the content.
   */
  init {
    orientation = VERTICAL
    setBackgroundColor(ContextCompat.getColor(context, R.color.qWhite))
    binding.subscribeButton.setOnClickListener { handleSubscribeClick() }
    binding.offerActionText.setOnClickListener { dispatchActionLink() }
    updateState()
  }

  fun applyOfferColors(offer: OfferData) {
    // A null color leaves the view's current color unchanged, so a color from an earlier offer
    // stays on screen.
    offer.backgroundColor?.let { binding.contentContainer.setBackgroundColor(it) }
    offer.textColor?.let {
      binding.titleText.setTextColor(it)
      binding.offerBodyText.setTextColor(it)
      binding.offerActionText.setTextColor(it)
      binding.footerText.setTextColor(it)
      binding.timerText.setTextColor(it)
    }
    offer.buttonColor?.let { binding.subscribeButton.backgroundTintList = ColorStateList.valueOf(it) }
  }

  fun bindOfferTexts(offer: OfferData, text: OfferText?) {
    applyOfferColors(offer)
    loadOfferImage(offer)
    binding.titleText.text = text?.title
    binding.offerBodyText.text = text?.body
    binding.subscribeButton.text = text?.button
    // Duration is read as seconds: 125 gives "02:05", and a null duration gives "00:00".
    binding.timerText.text = DateUtils.formatElapsedTime((offer.duration ?: 0).toLong())
    binding.offerActionText.text = text?.action
    binding.footerText.text = text?.footer
  }

  fun loadOfferImage(offer: OfferData) {
    val imageUrl = offer.imageUrl
    if (!imageUrl.isNullOrEmpty()) {
      binding.offerImage.isVisible = true
      binding.offerImage.setAspectRatio(offer.imageAspectRatio)
      val imageInfo = ImageUrls.w800Url(imageUrl)
      val imageView = binding.offerImage
      val imageLoader = resolveImageLoader(imageView.context)
      imageLoader.enqueue(
        ImageRequest.Builder(imageView.context)
          .data(imageInfo)
          .target(imageView)
          .allowHardware(imageView !is ShapeableImageView)
          .build()
      )
    } else {
      // A null or empty URL hides the image view instead of leaving an earlier image visible.
      binding.offerImage.isVisible = false
    }
  }

  fun dispatchActionLink() {
    offer?.actionLink?.let { actionLink ->
      onActionLinkClick(actionLink)
    }
  }

  /**
   * The request is sized by offerImage. A null or empty URL does nothing.
   */
  fun loadBackgroundImage(offer: OfferData) {
    // The request sets no target, so the loaded image is not drawn by this view.
    offer.imageUrl?.let { imageUrl ->
      if (imageUrl.isEmpty()) return
      val imageInfo = ImageUrls.w800Url(imageUrl)
      val request = ImageRequest.Builder(context)
        .data(imageInfo)
        .size(ViewSizeResolver(binding.offerImage))
        .build()
      resolveImageLoader(context).enqueue(request)
    }
  }

  fun showContent() {
    binding.contentContainer.isVisible = true
    binding.bottomDivider.isVisible = true
  }

  fun showExpiredState(offer: OfferData) {
    // isInvisible keeps the container's layout space, while isVisible = false removes it from
    // layout.
    binding.containerRunning.isInvisible = true
    binding.containerFinished.isVisible = true
    showContent()
    bindOfferTexts(offer, offer.defaultText)
  }

  fun showHiddenState(offer: OfferData) {
    hideContent()
    loadBackgroundImage(offer)
  }

  fun hideContent() {
    binding.contentContainer.isVisible = false
    binding.bottomDivider.isVisible = false
  }

  /**
   * Preview uses the same containers and defaultText as the expired state.
   */
  fun showPreviewState(offer: OfferData) {
    binding.containerRunning.isInvisible = true
    binding.containerFinished.isVisible = true
    showContent()
    bindOfferTexts(offer, offer.defaultText)
  }

  fun showRunningState(offer: OfferData) {
    binding.containerRunning.isVisible = true
    binding.containerFinished.isInvisible = true
    showContent()
    bindOfferTexts(offer, offer.defaultText)
  }

  fun showSubscribedState(offer: OfferData) {
    binding.containerRunning.isInvisible = true
    binding.containerFinished.isVisible = true
    showContent()
    // Only the subscribed state binds successText instead of defaultText.
    bindOfferTexts(offer, offer.successText)
  }

  fun handleSubscribeClick() {
    // The sign-in check runs before the offer check, so a signed-out tap calls onLogin even when
    // offer is null.
    if (!userStore.isSignedIn()) {
      onLogin()
      return
    }
    offer?.let { offer ->
      onOfferSubscribe(offer)
    }
  }

  fun updateState() {
    // The mutable property is copied to a local so the null checks smart-cast it for the calls
    // below.
    val offer = offer
    val offerState = offer?.state
    if (offer == null || offerState == null) {
      hideContent()
      return
    }
    when (offerState) {
      OfferState.HIDDEN -> showHiddenState(offer)
      OfferState.PREVIEW -> showPreviewState(offer)
      OfferState.RUNNING -> showRunningState(offer)
      OfferState.EXPIRED -> showExpiredState(offer)
      OfferState.SUBSCRIBED -> showSubscribedState(offer)
    }
  }

  // Uses the Koin-provided loader, or a fresh one when Koin is not started
  private fun resolveImageLoader(context: Context): ImageLoader =
    try {
      (context as? ComponentCallbacks)?.get<ImageLoader>() ?: GlobalContext.get().get()
    } catch (e: IllegalStateException) {
      // The fallback loader is built again on every call, so these requests do not share one
      // loader instance.
      ImageLoader.Builder(context).build()
    }
}
