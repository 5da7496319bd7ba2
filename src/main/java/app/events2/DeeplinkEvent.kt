package app.events2

import android.net.Uri

/**
 * A link the page wants the app to open as its own screen; MainViewModel resolves it.
 */
data class DeeplinkEvent(val uri: Uri): UiEvent()
