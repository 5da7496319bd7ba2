package app.websocket.subscription

/**
 * Text frame.
 * ```
 * o
 * ```
 */
data object OpenFrame : ServerFrame()
