package app.websocket.subscription

/**
 * Text frame.
 * ```
 * h
 * ```
 */
data object HeartbeatFrame : ServerFrame()
