/*
 * Decodes text messages from the socket into ServerFrame values, picking the frame by the first
 * character. An 'a' batch holds JSON frames, and each one is turned into a class looked up by id
 * in a shared registry. Ids passed to markPending are dropped from that registry ten seconds after
 * the most recent mark, on the main thread.
 */
package app.websocket.subscription

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.SparseArray
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import nl.teltetro.analytics.ExceptionTracker
import nl.teltetro.analytics.QExceptionsTracker
import nl.teltetro.data.websocket.JsonFrame
import com.tinder.scarlet.Message
import com.tinder.scarlet.MessageAdapter
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

class FrameCodec private constructor(private val moshi: Moshi, private val exceptionsTracker: ExceptionTracker) : MessageAdapter<ServerFrame> {

    private val stringListAdapter: JsonAdapter<List<String>> by lazy {
        val list = List::class.java
        val string = String::class.java
        val type = Types.newParameterizedType(list, string)
        moshi.adapter(type)
    }

    override fun fromMessage(message: Message): ServerFrame {
        // The cast throws for a non-text message, and value[0] throws for an empty text.
        message as Message.Text

        val frameType = message.value[0]
        return when (frameType) {
            'o' -> OpenFrame
            'h' -> HeartbeatFrame
            'c' -> CloseFrame
            'a' -> {
                // For a text like a["x","y"], dropping the 'a' leaves a JSON array of strings, and
                // each string is then parsed as a JsonFrame.
                val batchContents = message.value.substring(1)
                val batch = stringListAdapter.fromJson(batchContents)!!
                    .map { moshi.adapter(JsonFrame::class.java).fromJson(it)!! }
                DecodedFrames(decodeFrames(batch))
            }
            else -> {
                exceptionsTracker.track(QExceptionsTracker.Exception.WebSocketUnhandledData(message.value))
                UnknownFrame
            }
        }
    }

    /**
     * The result has the same size and order as the input. A frame with no registered class, or
     * whose parsing throws (empty ids, a non-numeric first id, bad data), is tracked and kept as
     * the raw JsonFrame.
     */
    fun decodeFrames(frames: List<JsonFrame>): List<ServerFrame> =
        frames.map { frame: JsonFrame ->
            try {
                val id = frame.ids.first().toInt()
                when (val type = frameTypeFor(id)) {
                    null -> {
                        exceptionsTracker.track(QExceptionsTracker.Exception.WebSocketUnexpectedFrameType(frame))
                        frame
                    }
                    else -> (moshi.adapter(type).fromJson(frame.data) as ServerFrame).apply {
                        // IdListFrame results get the envelope's full id list, not just the first
                        // id used for lookup.
                        if (this is IdListFrame) {
                            ids = frame.ids
                        }
                    }
                }
            } catch (t: Throwable) {
                exceptionsTracker.track(QExceptionsTracker.Exception.WebSocketFrameParsingDataError(frame, t))
                frame
            }
        }

    override fun toMessage(data: ServerFrame): Message {
        // Serialises with the adapter for the runtime class, not for ServerFrame.
        val text = moshi.adapter(data.javaClass).toJson(data)!!
        return Message.Text(text)
    }

    /**
     * Registry of the frame types, keyed by the id of a JSON frame.
     */
    companion object Registry {
        /**
         * Shared by every codec instance. clearPending locks this first and pendingIds second,
         * while markPending locks only pendingIds.
         */
        private val frameTypes = SparseArray<Class<out ServerFrame>>()

        private val pendingIds = LinkedHashSet<Int>()

        private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
        private val cleanupTask: Runnable by lazy { Runnable(::clearPending) }

        private fun frameTypeFor(key: Int): Class<out ServerFrame>? =
            synchronized(frameTypes) { frameTypes.get(key) }

        private fun clearPending() {
            synchronized(frameTypes) {
                synchronized(pendingIds) {
                    for (id in pendingIds) {
                        frameTypes.remove(id)
                    }

                    pendingIds.clear()
                }
            }
        }

        /**
         * Replaces any earlier class for the key. An id still pending is removed at the next
         * cleanup even if registered again.
         */
        fun registerFrameType(key: Int, type: Class<out ServerFrame>) =
            synchronized(frameTypes) { frameTypes.put(key, type) }

        private fun scheduleCleanup() {
            // Cleanup is posted with Registry as its token, so this cancels the earlier one. Marks
            // at 0 s and 4 s both clear at 14 s.
            mainHandler.removeCallbacksAndMessages(Registry)

            // Remove the pending frame types 10 seconds from now.

            val delay = TimeUnit.SECONDS.toMillis(10L)

            mainHandler.postAtTime(
                cleanupTask,
                Registry,
                SystemClock.uptimeMillis() + delay
            )
        }

        fun markPending(id: Int) {
            synchronized(pendingIds) {
                pendingIds.add(id)
            }

            // Restart the cleanup timer.
            scheduleCleanup()
        }
    }

    class AdapterFactory(
        private val moshi: Moshi,
        private val exceptionsTracker: ExceptionTracker
    ) : MessageAdapter.Factory {

        override fun create(type: Type, annotations: Array<Annotation>): MessageAdapter<*> {
            // Only the exact ServerFrame type is handled. Anything else throws.
            if (type != ServerFrame::class.java) {
                throw IllegalArgumentException()
            }

            return FrameCodec(moshi, exceptionsTracker)
        }
    }
}
