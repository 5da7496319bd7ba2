/*
 * Reads socket text frames through a FrameCodec built by its AdapterFactory, with a callback that
 * collects each reported QExceptionsTracker exception. The batch helper encodes JsonFrames as an
 * "a"-prefixed JSON array of strings and decodes it into DecodedFrames. The frame type registry
 * and pending marks live on FrameCodec itself, so each test registers its own negative ids to keep
 * tests apart. Decoding depends on registration: a frame whose first id is registered is decoded,
 * and one that is not comes back as its raw JsonFrame.
 */
package app.websocket.subscription

import android.os.Looper
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.tinder.scarlet.Message
import nl.teltetro.analytics.QExceptionsTracker
import nl.teltetro.data.broadcast.ProgramResponse
import nl.teltetro.data.websocket.JsonFrame
import nl.teltetro.data.websocket.ProgramResponseFrame
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The socket's text frames as FrameCodec reads them: control frames, batches of JSON frames, and the frame type registry. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FrameCodecTest {

    private val moshi = Moshi.Builder().build()
    private val tracked = mutableListOf<QExceptionsTracker.Exception>()
    /**
     * Every exception the codec reports lands in tracked, in order.
     */
    private val codec = FrameCodec.AdapterFactory(moshi) { tracked += it }.create(ServerFrame::class.java, emptyArray()) as FrameCodec
    /**
     * The default payload of every frame is this value's JSON, so a decoded frame equals sent.
     */
    private val sent = ProgramResponseFrame("joe_fm", "program", "change", ProgramResponse("Ochtendshow", emptyList()))
    private val data = moshi.adapter(ProgramResponseFrame::class.java).toJson(sent)

    /**
     * Builds a publish frame with the given ids, the payload and a fixed channel; data can be
     * overridden to test bad or altered payloads.
     */
    private fun frame(vararg ids: Int, data: String = this.data) = JsonFrame("publish", ids.toList(), data, "joe_fm.program.change")

    /**
     * Each frame becomes a JSON string, and the list of strings becomes one JSON array prefixed
     * with "a", as a batch arrives.
     */
    private fun batch(vararg frames: JsonFrame): List<ServerFrame> {
        val texts = frames.map { moshi.adapter(JsonFrame::class.java).toJson(it) }
        val list = moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java)).toJson(texts)
        return (codec.fromMessage(Message.Text("a$list")) as DecodedFrames).frames
    }

    @Test
    fun aBatchDecodesEachFrameByTheTypeOfItsFirstIdAndKeepsTheOthersRaw() {
        // Registered on FrameCodec globally; the other tests use other ids, so this registration
        // does not change their results.
        FrameCodec.registerFrameType(-101, ProgramResponseFrame::class.java)
        // The three frames cover a registered first id, an unregistered id, and a registered id
        // whose payload does not fit the type.
        val frames = batch(frame(-101, -102), frame(-199), frame(-101, data = "{\"station\":1}"))

        assertEquals(sent, frames[0])
        // The decoded frame keeps every id, not only the one that chose its type.
        assertEquals(listOf(-101, -102), (frames[0] as IdListFrame).ids)
        assertTrue(frames[0].containsId(-102))
        // Frames that cannot be decoded come back equal to the JsonFrame that was sent.
        assertEquals(listOf(frame(-199), frame(-101, data = "{\"station\":1}")), frames.drop(1))
        // One report per failure, in batch order: the unknown type first, then the payload error.
        assertEquals(
            listOf(QExceptionsTracker.Exception.WebSocketUnexpectedFrameType::class, QExceptionsTracker.Exception.WebSocketFrameParsingDataError::class),
            tracked.map { it::class }
        )
        // A programme without header images decodes with none.
        assertEquals(sent, batch(frame(-101, data = data.replace(",\"header_images\":[]", ""))).single())
    }

    @Test
    fun controlFramesAndUnknownText() {
        // Only "o", "h" and "c" are control frames; any other text gives UnknownFrame.
        assertEquals(listOf(OpenFrame, HeartbeatFrame, CloseFrame, UnknownFrame), listOf("o", "h", "c", "x1").map { codec.fromMessage(Message.Text(it)) })
        // The unhandled text is reported as it arrived.
        assertEquals(listOf(QExceptionsTracker.Exception.WebSocketUnhandledData("x1")), tracked)
    }

    /**
     * Marks -201 at 0 s and -202 at 9 s. At 18 s both are within ten seconds of the last mark, so
     * -201 still decodes. At 19 s, ten seconds after the mark at 9 s, both types are gone and the
     * two frames come back raw. The clock moves only as the main looper is idled.
     */
    @Test
    fun pendingIdsLoseTheirTypeTenSecondsAfterTheLastMark() {
        FrameCodec.registerFrameType(-201, ProgramResponseFrame::class.java)
        FrameCodec.registerFrameType(-202, ProgramResponseFrame::class.java)
        val looper = shadowOf(Looper.getMainLooper())
        FrameCodec.markPending(-201)
        looper.idleFor(Duration.ofSeconds(9))
        FrameCodec.markPending(-202)
        looper.idleFor(Duration.ofSeconds(9))
        assertEquals(sent, batch(frame(-201)).single())

        looper.idleFor(Duration.ofSeconds(1))
        assertEquals(listOf(frame(-201), frame(-202)), batch(frame(-201), frame(-202)))
    }
}
