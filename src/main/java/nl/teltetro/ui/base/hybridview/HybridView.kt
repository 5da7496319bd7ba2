/*
 * A web view whose page can call into the app through a JavaScript object and have each call
 * arrive at eventListener as a UiEvent. Bridge methods that take a string first parse it with
 * Moshi into a request type; a string that fails to parse is logged and dropped, and a JSON null
 * emits nothing. The chrome client hands file choosing, geolocation prompts and web permission
 * requests to three replaceable lambdas, and by default each of them refuses. Height requests
 * resize the view on the main thread, animated or at once, and are also reported as ChangedHeight.
 * Pages are loaded through DataWebView.bindData, and loadUrl is routed there too.
 */
package nl.teltetro.ui.base.hybridview

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.ViewGroup
import android.webkit.GeolocationPermissions
import android.webkit.JavascriptInterface
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import app.events2.AlertEvent
import app.events2.ChangedHeight
import app.events2.DeeplinkEvent
import app.events2.NavigateEvent
import app.events2.NavigationEvent
import app.events2.PlayChannelAudio
import app.events2.PlayOnDemandAudio
import app.events2.Prompt
import app.events2.ReadyForApp
import app.events2.ShowAuthenticationEvent
import app.events2.StartedPlayingAudio
import app.events2.StopAudio
import app.events2.StoppedPlayingAudio
import app.events2.UiEvent
import app.events2.ViewIsReady
import app.util.dpToPx
import app.webcontent.WebContent
import app.webview.DataWebView
import com.squareup.moshi.Moshi
import logging.AppLogger
import nl.teltetro.data.hybrid.AlertRequest
import nl.teltetro.data.hybrid.HeightRequest
import nl.teltetro.data.hybrid.NavigateRequest
import nl.teltetro.data.hybrid.OpenUrlRequest
import nl.teltetro.data.hybrid.PlayAudioChannelRequest
import nl.teltetro.data.hybrid.PlayOnDemandRequest
import nl.teltetro.data.hybrid.PromptRequest

/**
 * A web view whose page talks to the app: the page calls the methods of `window.nativeApp`
 * (JSON arguments as strings), and each call reaches eventListener as a UiEvent on the main
 * thread. A page asking for a height resizes the view.
 */
@SuppressLint("SetJavaScriptEnabled")
open class HybridView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : DataWebView(context, attrs) {

    /**
     * Without the renamed JVM setter, the property setter and setEventListener below would both
     * compile to setEventListener taking a function, and the two signatures would clash.
     */
    @set:JvmName("assignEventListener")
    var eventListener: (UiEvent) -> Unit = {}

    /** The page's file input; the callback must get an answer (null for none). */
    var onChooseFile: (ValueCallback<Array<Uri>>) -> Unit = { it.onReceiveValue(null) }

    /**
     * By default the prompt is answered with allow false and retain false, so the origin gets no
     * location and the refusal is not remembered.
     */
    var onHandleLocationPermissionRequest: (String, GeolocationPermissions.Callback) -> Unit =
        { origin, callback -> callback(origin, false, false) }

    /**
     * By default every media or device permission the page requests is denied.
     */
    var onHandleWebPermissionRequest: (PermissionRequest) -> Unit = { it.deny() }

    /**
     * One Moshi instance serves every parse call, and each call looks up the adapter by the
     * request class.
     */
    private val moshi = Moshi.Builder().build()

    init {
        // Under this name the page's script reaches Bridge, and only the methods marked
        // @JavascriptInterface can be called.
        addJavascriptInterface(Bridge(), "nativeApp")
        webChromeClient = object : WebChromeClient() {
            override fun onShowFileChooser(
                webView: WebView,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams
            ): Boolean {
                // Returning true tells the WebView that the app has taken the chooser, so
                // onChooseFile must answer the callback. The default answers null, which means no
                // file.
                onChooseFile(filePathCallback)
                return true
            }

            override fun onGeolocationPermissionsShowPrompt(origin: String, callback: GeolocationPermissions.Callback) {
                onHandleLocationPermissionRequest(origin, callback)
            }

            override fun onPermissionRequest(request: PermissionRequest) {
                onHandleWebPermissionRequest(request)
            }
        }
    }

    fun setEventListener(listener: (UiEvent) -> Unit) {
        eventListener = listener
    }

    /**
     * The content's id is the url's hashCode, so loading the same url twice gives the same id.
     */
    override fun loadUrl(url: String) = bindData(WebContent.Url(url.hashCode(), url))

    fun loadWebData(data: WebContent) = bindData(data)

    /**
     * The page has been bound; the view takes its start height in pixels.
     */
    fun ready(height: Int) = applyHeight(height)

    fun applyHeight(height: Int) {
        // Before the view has layout params, new ones are made with MATCH_PARENT width and the
        // given height. Assigning layoutParams afterwards asks for a new layout.
        val params = layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        params.height = height
        layoutParams = params
    }

    /**
     * A height the page asks for, in dp.
     */
    open fun setHeight(height: Int, animated: Boolean) {
        // The page asks in dp and the layout needs pixels. A request without animation, or one
        // made before any layout params exist, is applied at once.
        val target = height.dpToPx()
        if (!animated || layoutParams == null) return applyHeight(target)
        // The animation runs from the current laid-out height to the target, and each frame
        // applies the value in between.
        ValueAnimator.ofInt(this.height, target).apply {
            addUpdateListener { applyHeight(it.animatedValue as Int) }
        }.start()
    }

    // Bridge calls come on the web view's own thread; the screens get them on the main thread.
    private val mainHandler = Handler(Looper.getMainLooper())

    private fun emit(event: UiEvent) {
        // Posting everything to the main looper keeps the bridge calls in the order they came and
        // lets listeners touch views.
        mainHandler.post { eventListener(event) }
    }

    /**
     * T is reified so that T::class.java can pick the Moshi adapter. The try block also covers the
     * block itself, so anything the block throws is caught and logged in the same way.
     */
    private inline fun <reified T> parse(json: String, block: (T) -> Unit) {
        try {
            moshi.adapter(T::class.java).fromJson(json)?.let(block)
        } catch (exception: Exception) {
            AppLogger.error(exception, "Hybrid message not understood: $json")
        }
    }

    private inner class Bridge {
        @JavascriptInterface
        fun playAudioChannel(json: String) = parse<PlayAudioChannelRequest>(json) {
            // A request without openPlayer plays without opening the player.
            emit(PlayChannelAudio(it.stationId, it.openPlayer ?: false))
        }

        @JavascriptInterface
        fun playOnDemand(json: String) = parse<PlayOnDemandRequest>(json) {
            // A missing programName becomes an empty string, and a missing openPlayer becomes
            // false.
            emit(PlayOnDemandAudio(it.audioId, it.audioUrl, it.description, it.duration, it.imageUrl, it.title, it.programName ?: "", it.openPlayer ?: false))
        }

        @JavascriptInterface
        fun stopAudio() = emit(StopAudio)

        @JavascriptInterface
        fun startedPlayingAudio() = emit(StartedPlayingAudio)

        @JavascriptInterface
        fun stoppedPlayingAudio() = emit(StoppedPlayingAudio)

        @JavascriptInterface
        fun navigate(json: String) = parse<NavigateRequest>(json) { emit(NavigateEvent(it.url, it.inApp)) }

        /**
         * mode names a NavigationEvent.Type (any case); another mode opens the in-app browser.
         */
        @JavascriptInterface
        fun openUrl(json: String) = parse<OpenUrlRequest>(json) { request ->
            val type = NavigationEvent.Type.entries.find { it.name.equals(request.mode, ignoreCase = true) }
            // Mode "INAPPBROWSER" or "inappbrowser" matches InAppBrowser because case is ignored.
            // A null mode, or any name that no entry has, also falls back to InAppBrowser.
            emit(NavigationEvent(type ?: NavigationEvent.Type.InAppBrowser, request.url))
        }

        /**
         * Unlike most bridge methods, this one takes the raw url string, not JSON.
         */
        @JavascriptInterface
        fun deeplink(url: String) = emit(DeeplinkEvent(Uri.parse(url)))

        @JavascriptInterface
        fun login() = emit(ShowAuthenticationEvent)

        @JavascriptInterface
        fun alert(json: String) = parse<AlertRequest>(json) { emit(AlertEvent(it.title, it.button)) }

        @JavascriptInterface
        fun prompt(json: String) = parse<PromptRequest>(json) {
            emit(Prompt(it.title, it.placeholder, it.default, it.button, it.keyboard))
        }

        @JavascriptInterface
        fun height(json: String) = parse<HeightRequest>(json) {
            // The resize is posted because views may only change on the main thread. It is queued
            // before ChangedHeight, so the resize starts before listeners hear of it.
            // ChangedHeight carries the height in dp.
            mainHandler.post { setHeight(it.height, it.animated) }
            emit(ChangedHeight(it.height))
        }

        @JavascriptInterface
        fun readyForApp() = emit(ReadyForApp)

        @JavascriptInterface
        fun viewIsReady() = emit(ViewIsReady)
    }
}
