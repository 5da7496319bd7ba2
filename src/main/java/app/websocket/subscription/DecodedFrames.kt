package app.websocket.subscription

/**
 * Text frame `a[...]`: the JSON frames of one batch, each decoded by FrameCodec.
 */
data class DecodedFrames(val frames: List<ServerFrame>) : ServerFrame()
