// Stand-in for the websocket that SubscriptionManager joins (wss://socket.stream.example/api/<nnn>/<uuid>/websocket): SockJS-style text frames.
package stubs.server

import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/**
 * The server opens with "o", beats with "h" and sends events as `a["<frame>",...]`, each frame
 * `{"action","ids","data","key"}` whose ids are the client's join ids that asked for it and whose data is the JSON of
 * `{"station","entity","action","data",...}`. The client sends `[action]`: join (`{"id","sub","backlog","action":"join"}`),
 * authenticate (`{"id","action":"authenticate","token"}`) or leave (`{"action","ids"}`).
 */
internal class SocketHub(private val state: State) {

    private class Session(val ws: WebSocket) {
        val joins = LinkedHashMap<Int, Obj>()
        var uid: String? = null
    }

    private val sessions = CopyOnWriteArrayList<Session>()
    private val last = HashMap<String, Any?>()

    init {
        state.timer.scheduleAtFixedRate({ synchronized(state) { tick() } }, 1, 1, TimeUnit.SECONDS)
        state.timer.scheduleAtFixedRate({ sessions.forEach { it.ws.send("h") } }, 25, 25, TimeUnit.SECONDS)
    }

    /** The handshake takes half a second, as over a real network, by which time the app's SubscriptionManager listens for the opening. */
    fun upgrade(): MockResponse = MockResponse().setHeadersDelay(500, TimeUnit.MILLISECONDS).withWebSocketUpgrade(object : WebSocketListener() {
        private var session: Session? = null

        override fun onOpen(webSocket: WebSocket, response: Response) {
            session = Session(webSocket).also { sessions += it }
            webSocket.send("o")
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            synchronized(state) {
                try {
                    receive(session!!, text)
                } catch (e: Exception) {
                    System.err.println("stand-in socket: cannot read $text: $e")
                }
            }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            sessions.remove(session)
            webSocket.close(1000, null)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            sessions.remove(session)
        }
    })

    fun close() = sessions.forEach { it.ws.close(1001, "stand-in stopped") }

    private fun receive(session: Session, text: String) {
        val parsed = parseJson(text)
        val actions = (parsed as? List<*> ?: listOf(parsed)).map { if (it is String) parseJson(it) else it }
        for (a in actions.filterIsInstance<Map<*, *>>().map { it.obj() }) {
            val sub = (a["sub"] as? Map<*, *>)?.obj()
            when {
                sub != null -> {
                    val id = a.int("id")!!
                    session.joins[id] = sub
                    // The backlog follows a network round trip later, by when the app listens for its answer.
                    state.timer.schedule({
                        synchronized(state) { if (session.joins[id] == sub) backlog(sub, a.int("backlog") ?: 1).forEach { send(session, listOf(id), sub, it) } }
                    }, 200, TimeUnit.MILLISECONDS)
                }
                a.str("action") == "authenticate" -> session.uid = state.member(a.str("token"))?.uid
                a["ids"] != null -> a.list("ids").forEach { session.joins.remove((it as Number).toInt()) }
            }
        }
    }

    /** Entities and actions match whatever case or separators the app writes them in ("MEMBER_POLL", "member_poll", ...). */
    private fun norm(s: String?) = s.orEmpty().lowercase().filter(Char::isLetter)

    /** The channel a subscription is for: its id, else its station. */
    private fun channelOf(sub: Obj) = sub.str("id") ?: sub.str("channel") ?: sub.str("station") ?: state.station

    private fun matches(sub: Obj, entity: String, action: String, channel: String?) =
        norm(sub.str("entity")) == norm(entity) && norm(sub.str("action")) == norm(action) && (channel == null || channelOf(sub) == channel)

    /** What a join receives at once: the latest events of its kind, up to [count]. */
    private fun backlog(sub: Obj, count: Int): List<Any?> {
        val channel = channelOf(sub)
        return when (norm(sub.str("entity"))) {
            "plays" -> state.channelOf(channel)?.let { c ->
                val now = state.currentSeq(c)
                (maxOf(count, 1) - 1 downTo 0).map { state.nowPlaying(c, now - it) }
            }.orEmpty()
            "program" -> listOf(state.program())
            "memberpoll" -> state.polls(channel).map(state::poll)
            "mgp" -> state.mgps(channel).map(state::mgp)
            "programmablescreenelements" -> listOf(mapOf("screen_elements" to state.swimlanes()))
            "appbutton" -> listOfNotNull(state.offer?.let(state::offer))
            else -> emptyList()
        }
    }

    private fun send(session: Session, ids: List<Int>, sub: Obj, data: Any?) {
        val payload = mapOf("station" to channelOf(sub), "entity" to sub.str("entity"), "action" to sub.str("action"), "data" to data,
            "timestamp" to System.currentTimeMillis(), "backlog" to 0)
        val frame = mapOf("action" to "publish", "ids" to ids, "data" to json(payload),
            "key" to "${channelOf(sub)}.${sub.str("entity")}.${sub.str("action")}")
        session.ws.send("a" + json(listOf(json(frame))))
    }

    /** Sends [data] to every join that asked for [entity]/[action] (on [channel]; of member [uid] when given). */
    fun push(entity: String, action: String, channel: String?, uid: String? = null, data: () -> Any?) {
        for (s in sessions) {
            if (uid != null && s.uid != uid) continue
            val joins = s.joins.filterValues { matches(it, entity, action, channel) }
            if (joins.isNotEmpty()) send(s, joins.keys.toList(), joins.values.first(), data())
        }
    }

    fun pushScreenElements() = push("programmable_screen_elements", "change", null) { mapOf("screen_elements" to state.swimlanes()) }

    /** Each second: a new track on a channel, a new programme, or an MGP round that closed or opened goes out to its joins. */
    private fun tick() {
        for (c in state.channels) {
            val id = c.str("id")!!
            val seq = state.currentSeq(c)
            if (last.put("plays.$id", seq).let { it != null && it != seq }) push("plays", "play", id) { state.nowPlaying(c, seq) }
            val program = state.program()
            if (last.put("program.$id", program["title"]).let { it != null && it != program["title"] }) push("program", "change", id) { program }
        }
        for (g in state.mgps(null)) {
            val running = state.mgpPhase(g).first
            if (last.put("mgp.${g.int("id")}", running).let { it != null && it != running }) push("mgp", "change", g.str("channel")) { state.mgp(g) }
        }
    }
}
