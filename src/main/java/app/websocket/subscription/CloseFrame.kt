package app.websocket.subscription

/**
 * Text frame.
 * ```
 * c
 * ```
 */
data object CloseFrame : ServerFrame()
