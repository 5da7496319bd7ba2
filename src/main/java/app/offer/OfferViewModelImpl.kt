/*
 * Turns the repository's stream of offers with their subscription flag into OfferData posted on
 * LiveData, and forwards subscribe requests. start runs the upstream and the mapping on the io
 * scheduler, resolves the state and builds the texts and aspect ratio, then delivers on the main
 * thread. Errors from either operation go to the error LiveData wrapped in Event. Each operation
 * keeps its own Disposable, replaced on every call so only one of each runs, and cancel disposes
 * both.
 */
package app.offer

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import data.Event
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import hu.akarnokd.rxjava3.bridge.RxJavaBridge
import nl.teltetro.data.exception.OfferSubscribeException
import nl.teltetro.data.offer.Asset
import nl.teltetro.data.offer.OfferItemResponse
import nl.teltetro.data.offer.Texts
import offers.OfferSubscriptionRepository
import offers.OfferWithSubscribedState

internal class OfferViewModelImpl(private val offerRepository: OfferSubscriptionRepository) : OfferViewModel {

    private val offerLiveData = MutableLiveData<OfferData>()
    private val errorLiveData = MutableLiveData<Event<Throwable>>()

    /**
     * Both start out already disposed, so cancel or a first call can dispose them without a null
     * check.
     */
    private var startDisposable: Disposable = Disposables.disposed()
    private var subscribeDisposable: Disposable = Disposables.disposed()

    override fun cancel() {
        startDisposable.dispose()
        subscribeDisposable.dispose()
    }

    override fun subscribe(offer: OfferData) {
        // Disposing first means a repeated subscribe drops the earlier request and its error
        // reporting.
        subscribeDisposable.dispose()
        // The bridge turns the repository's RxJava 3 Completable into an RxJava 2 one for the
        // RxAndroid scheduler and subscribeBy; completion is ignored, and only failures reach the
        // UI, wrapped in OfferSubscribeException.
        subscribeDisposable = offerRepository.subscribeOffer(offer.apiCallback)
                .to(RxJavaBridge.toV2Completable())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onError = { errorLiveData.value = Event(OfferSubscribeException(it)) })
    }

    override fun start() {
        startDisposable.dispose()
        // subscribeOn moves the upstream and the map onto io, and observeOn moves LiveData writes
        // to the main thread, which setValue requires.
        startDisposable = offerRepository.observeOfferStates()
                .to(RxJavaBridge.toV2Flowable())
                .subscribeOn(Schedulers.io())
                .map(this::toOfferData)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onError = { errorLiveData.value = Event(it) }, onNext = { offerLiveData.value = it })
    }

    override fun getErrors(): LiveData<Event<Throwable>> {
        return errorLiveData
    }

    override fun getOffer(): LiveData<OfferData> {
        return offerLiveData
    }

    /**
     * Height over width, so an asset 600 tall and 1200 wide gives 0.5; null when either dimension
     * is missing.
     */
    private fun aspectRatio(asset: Asset): Float? {
        val height = asset.height
        val width = asset.width
        return if (height != null && width != null) {
            height.toFloat() / width
        } else {
            null
        }
    }

    private fun toTextBlock(texts: Texts): OfferText {
        return OfferText(texts.title, texts.body, texts.action, texts.footer, texts.button)
    }

    // Unknown states are hidden; running or expired offers show as subscribed once the user has joined
    private fun resolveState(offerItem: OfferItemResponse, isSubscribed: Boolean): OfferState {
        val state = OfferState.values().firstOrNull { it.value == offerItem.state }
                ?: return OfferState.HIDDEN
        // For example, an EXPIRED offer the user has joined resolves to SUBSCRIBED, while any
        // other known state is returned unchanged whatever the flag.
        return when (state) {
            OfferState.RUNNING -> if (isSubscribed) OfferState.SUBSCRIBED else state
            OfferState.EXPIRED -> if (isSubscribed) OfferState.SUBSCRIBED else state
            else -> state
        }
    }

    private fun toOfferData(offerWithState: OfferWithSubscribedState): OfferData {
        val offer = offerWithState.offer
        val state = resolveState(offer, offerWithState.isSubscribed)

        // copy, each of its two blocks and assets.timeline may be null, leaving the matching field
        // null.
        val successText = offer.copy?.success?.let { toTextBlock(it) }
        val defaultText = offer.copy?.default?.let { toTextBlock(it) }
        val imageAspectRatio = offer.assets?.timeline?.let { aspectRatio(it) }
        // Arguments are positional in constructor order; the timeline asset supplies both imageUrl
        // and the aspect ratio.
        return OfferData(
                offer.id,
                state,
                offer.apiCallback,
                successText,
                defaultText,
                offer.actionLink,
                offer.assets?.timeline?.url,
                imageAspectRatio,
                offer.backgroundColor,
                offer.buttonColor,
                offer.textColor,
                offer.duration
        )
    }

}
