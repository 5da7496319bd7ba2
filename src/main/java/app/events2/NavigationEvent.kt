package app.events2

/**
 * A page asks to open path: pushed as an app screen (Segue), over the screen (Overlay), in a
 * custom tab (InAppBrowser) or in the phone's browser (ExternalBrowser).
 */
data class NavigationEvent(val type: Type, val path: String): UiEvent() {
    enum class Type { Segue, Overlay, InAppBrowser, ExternalBrowser }
}
