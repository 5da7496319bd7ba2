// Stand-in for the content API (ContentApi at https://api.radio.example/2.8/): each endpoint computed from data/*.json and what the app sent.
package stubs.server

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import java.io.Closeable
import java.io.File
import java.util.Calendar
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/** A member who signed in through the sign-in stand-in, with what the app stored for them. */
internal class Member(val uid: String, val profileId: Int, val firstName: String, val lastName: String, val email: String?) {
    var picture: String? = null
    val favorites = LinkedHashMap<Int, Long>()
    val ratings = LinkedHashMap<String, Pair<String, Long>>()
    val messages = ArrayList<MutableMap<String, Any?>>()
    var readCount = 0
    val name get() = "$firstName $lastName".trim()
}

internal class State(dataDir: File, val base: String) : Closeable {
    private val api = "$base/2.8/"
    // Whole seconds, as the page cursors (upto/since) are read back only to the second.
    private val started = System.currentTimeMillis() / 1000 * 1000
    private val app = load(dataDir, "app.json")
    private val content = load(dataDir, "content.json")
    private val music = load(dataDir, "music.json")
    val station = app.str("station")!!
    val items = content.objs("items")
    val menu = app.objs("menu")
    val channels = app.objs("channels")
    private val tags = content.objs("tags")
    private val shows = content.objs("shows")
    private val tracks = music.objs("tracks").associateBy { it.str("code")!! }
    private val artists = music.objs("artists").associateBy { it.int("id")!! }

    val requests = ArrayList<String>()
    val received = ArrayList<Map<String, Any?>>()
    val uploads = HashMap<String, Upload>()
    private val members = LinkedHashMap<String, Member>()
    private val sessions = HashMap<String, String>()
    private val refreshTokens = HashMap<String, String>()
    private val comments = ArrayList<Map<String, Any?>>()
    private val commentOwners = HashMap<Long, String>()
    private val reports = ArrayList<Map<String, Any?>>()
    private val pushTokens = LinkedHashMap<String, Map<String, Any?>>()
    private val searches = ArrayList<String>()
    private val pollVotes = HashMap<Int, HashMap<String, Long>>()
    private val mgpVotes = HashMap<Int, HashMap<String, Long>>()

    /** The offer the studio runs, if any (none unless a test starts one): its id. */
    var offer: Int? = null

    val timer = Executors.newSingleThreadScheduledExecutor { Thread(it, "stand-in-timer").apply { isDaemon = true } }
    val socket = SocketHub(this)
    val signIn = SignIn(this)
    val media = Media(this)

    init {
        content.objs("comments").sortedByDescending { it.num("hours") }.forEachIndexed { i, c -> comments += comment(i + 1L, c.int("item")!!, null, c.str("name")!!, c.str("text"), at(c),
            c.str("video")?.let { mapOf("type" to "video", "media_url" to mediaUrl("$it.wav"), "thumb_url" to imageUrl("/comments/$it.jpg"), "duration" to 1, "width" to 1280, "height" to 720) }) }
    }

    override fun close() {
        timer.shutdownNow()
        socket.close()
    }

    fun record(service: String, r: RecordedRequest, response: MockResponse): MockResponse {
        val text = r.body.clone().readUtf8()
        received += mapOf("service" to service, "method" to r.method, "path" to r.path, "body" to (runCatching { parseJson(text) }.getOrNull() ?: text))
        return response
    }

    /** [path] is relative to the API's base URL; path segments holding a digit are the arguments ({} in the routes). */
    fun api(r: RecordedRequest, path: String): MockResponse {
        val args = path.split('/').filter { s -> s.any(Char::isDigit) }
        val route = r.method + " " + path.split('/').joinToString("/") { s -> if (s.any(Char::isDigit)) "{}" else s }
        val id = args.firstOrNull()?.toIntOrNull() ?: 0
        val me = member(r.getHeader("Authorization")?.removePrefix("Bearer "))
        val form by lazy { r.parseBody() }
        fun ok(vararg pairs: Pair<String, Any?>) = jsonResponse(mapOf(*pairs))
        fun auth(block: (Member) -> MockResponse) = if (me == null) error(401, "Not signed in") else block(me)
        return when (route) {
            "GET app/channels" -> ok("data" to channels.map(::channel))
            "GET app" -> ok("station" to mapOf("menu" to menu.map(::menuItem)))
            "GET app/screens/home" -> ok("screen" to screen(r, 1, "home", app.objs("home"), ::swimlane))
            "GET app/screens/discover" -> ok("screen" to screen(r, 2, "discover", app.objs("discover"), ::tileGroup))
            "GET app/greetings" -> ok("greetings" to greetings(me))
            "GET app/public_onboarding_messages" -> ok("data" to onboarding())
            "POST app/push_tokens" -> { pushTokens[form.fields["id"].orEmpty()] = form.fields + ("member" to me?.uid); received += mapOf("service" to "push_tokens", "body" to form.fields, "member" to me?.email); noContent() }
            "GET content/timeline" -> timeline(r, path, items)
            "GET content/video" -> timeline(r, path, items.filter { it.str("type") == "video" })
            "GET content/tags/{}/timeline" -> timeline(r, path, tagged(id), tags.filter { it.int("id") == id })
            "GET content/search" -> search(r)
            "GET content/by_permalink" -> ok("item" to byPermalink(r.query("permalink").orEmpty()))
            "GET content/{}" -> items.find { it.int("id") == id }?.let { ok("item" to item(it)) } ?: error(404, "No item $id")
            "GET content/{}/comments" -> commentsPage(r, id)
            "POST content/{}/comments" -> auth { postComment(it, id, form) }
            "POST content/{}/favorites" -> auth { it.favorites[id] = System.currentTimeMillis(); noContent() }
            "DELETE content/{}/favorites" -> auth { it.favorites.remove(id); noContent() }
            "POST comments/{}/report" -> auth { reports += form.fields + ("comment" to id) + ("member" to it.uid); noContent() }
            "DELETE comments/{}" -> auth { deleteComment(it, id.toLong()) }
            "GET search_suggestions" -> ok("search_suggestions" to
                (searches.asReversed() + tags.map { it.str("name")!! }).distinct().take(8).map { mapOf("text" to it) })
            "GET members/me" -> auth { jsonResponse(user(it)) }
            "PUT members/me" -> auth { m -> form.files.values.firstOrNull()?.let { m.picture = upload(it) }; jsonResponse(user(m)) }
            "GET members/me/ratings" -> auth { ok("ratings" to ratings(it, false, System.currentTimeMillis() - 7 * DAY)) }
            "GET members/me/ratings/all" -> auth { ok("ratings" to ratings(it, r.query("track_data") == "Y", 0L)) }
            "GET members/me/favorites" -> auth { m -> ok("favorites" to m.favorites.map { (i, at) -> mapOf("id" to i, "favoritedAt" to iso(at)) }) }
            "GET members/me/favorites/timeline" -> auth { m ->
                val (page, pagination) = datePage(r, path, items.filter { it.int("id") in m.favorites }, { m.favorites[it.int("id")]!! })
                ok("items" to page.map { item(it) }, "pagination" to pagination)
            }
            "POST members/votes" -> auth { vote(it, form.fields["vote"]?.toLong()) }
            "POST mgp/votes" -> auth { mgpVote(it, form.fields["song_id"]?.toLong()) }
            "GET tracks/plays" -> plays(r)
            "POST tracks/{}/ratings" -> auth { it.ratings[args[0]] = form.fields["rating"].orEmpty() to System.currentTimeMillis(); noContent() }
            "GET messages" -> auth { messages(r, it) }
            "POST messages" -> auth { postMessage(it, form) }
            "PUT messages/{}/read" -> auth { m ->
                val index = m.messages.indexOfFirst { it["uuid"] == args[0] }
                if (index < 0) error(404, "No message ${args[0]}") else {
                    m.readCount = maxOf(m.readCount, index + 1)
                    ok("unread_messages_count" to unread(m))
                }
            }
            "POST session_tokens" -> exchange(form.fields["token"].orEmpty())
            "POST session_tokens/refresh" -> refreshTokens.remove(form.fields["refresh_token"])?.let { ok("session" to newSession(it)) }
                ?: error(401, "Unknown refresh token")
            // The offers backend takes two seconds to answer whether the member joined an offer.
            "GET offers/{}" -> auth { jsonResponse(mapOf("subscribed" to false)).setHeadersDelay(2, TimeUnit.SECONDS) }
            "GET audioclips/{}" -> clips().find { it.first.int("id") == id }?.let { (c, s) -> ok("audioclip" to clip(c, s, true)) } ?: error(404, "No clip $id")
            "GET audio_shows/{}" -> shows.find { it.int("id") == id }?.let { ok("audio_show" to show(it, r, path)) } ?: error(404, "No show $id")
            else -> error(404, "No endpoint $route")
        }
    }

    // ---- members and sessions ----

    fun member(token: String?): Member? = sessions[token]?.let { members[it] }

    private fun newSession(uid: String): Map<String, String> {
        val token = "session-" + UUID.randomUUID()
        val refresh = "refresh-" + UUID.randomUUID()
        sessions.values.removeIf { it == uid }
        sessions[token] = uid
        refreshTokens[refresh] = uid
        return mapOf("token" to token, "refresh_token" to refresh)
    }

    /** POST session_tokens: the sign-in stand-in's id token names the member; their first exchange creates them, with the studio's web messages (data "messages"). */
    private fun exchange(idToken: String): MockResponse {
        val claims = signIn.verify(idToken) ?: return error(401, "Invalid id token")
        val uid = claims.str("sub")!!
        val m = members.getOrPut(uid) { Member(uid, members.size + 1001, claims.str("given_name").orEmpty(), claims.str("family_name").orEmpty(), claims.str("email")).also { m ->
            app.objs("messages").forEach { h -> message(m, "REPLY", null, null, mapOf("name" to h.str("from")))["hybrid"] = mapOf("src" to "$base/web${h.str("hybrid")}", "startHeight" to h.int("height")) }
        } }
        return jsonResponse(mapOf("exchange" to mapOf("uid" to uid, "profile_id" to m.profileId) + newSession(uid) +
            mapOf("first_name" to m.firstName, "last_name" to m.lastName, "email" to m.email, "user_picture" to picture(m))))
    }

    private fun picture(m: Member) = m.picture?.let(::mediaUrl).let { mapOf("url" to it, "thumb_url" to it) }
    private fun user(m: Member) = mapOf("first_name" to m.firstName, "last_name" to m.lastName, "user_picture" to picture(m))

    // ---- files ----

    fun mediaUrl(name: String) = "$base/media/$name"
    fun imageUrl(path: String, width: Int = 800) = "$base/images/site/w$width$path"

    private fun upload(file: Upload): String {
        val ext = file.fileName?.substringAfterLast('.', "")?.ifEmpty { null } ?: file.type.substringAfter('/')
        return "upload-${uploads.size + 1}.$ext".also { uploads[it] = file }
    }

    private fun mediaJson(file: Upload?) = file?.let {
        val url = mediaUrl(upload(it))
        mapOf("type" to it.type.substringBefore('/'), "media_url" to url, "thumb_url" to url)
    }

    // ---- channels, menu, screens, greetings ----

    private fun channel(c: Obj): Map<String, Any?> {
        val id = c.str("id")!!
        val live = mediaUrl("live-$id.wav")
        val video = if (c["video"] == true) mediaUrl("live-video-$id.wav") else null
        val source = mapOf("high" to live, "low" to live, "video" to video, "live" to live)
        val logos = "active_android_url inactive_android_url app_card app_player_icon app_player_header app_player_bg_phone app_square app_now_header_background app_logo app_logo_white"
            .split(' ').associateWith { imageUrl("/logos/$id/$it.png", 480) }
        return mapOf("type" to "channel", "published_start" to (started - DAY) / 1000, "published_stop" to (started + 365 * DAY) / 1000, "color" to colors(c),
            "data" to mapOf("id" to id, "name" to c.str("name"), "api_url" to "${api}tracks/plays?_station_id=$id",
                "station_id" to id, "account_required" to false, "logo" to logos + ("talverel_background_video" to mediaUrl("background-$id.wav")),
                "streams" to mapOf("video" to video?.let { listOf(mapOf("source" to it)) }, "aac" to listOf(mapOf("source" to live)),
                    "mp3" to listOf(mapOf("source" to live)), "mobile" to source, "android" to source, "iphone" to source)))
    }

    private fun colors(c: Obj) = c.list("colors").let { mapOf("background" to it[0], "foreground" to it[1], "extra" to it[2]) }

    private fun menuItem(m: Obj) = mapOf("id" to m.str("id"), "name" to m.str("name"), "url" to "$base/web${m.str("path")}",
        "icon" to mapOf("android" to imageUrl("/icons/${m.str("id")}.png", 480)))

    /** A screen of the app (home, discover) showing [all] from the offset and limit the app asked for. */
    private fun screen(r: RecordedRequest, id: Int, name: String, all: List<Obj>, content: (Obj) -> Any?): Map<String, Any?> {
        val offset = r.query("offset")?.toIntOrNull() ?: 0
        val limit = r.query("limit")?.toIntOrNull() ?: 10
        val url = { o: Int -> "${api}app/screens/$name?offset=$o&limit=$limit" }
        return mapOf("id" to id, "name" to name.replaceFirstChar(Char::uppercase), "permalink" to "/$name", "screen_type" to name,
            "content_count" to all.size, "content_limit" to limit, "content_offset" to offset, "content" to all.drop(offset).take(limit).map(content),
            "pagination" to mapOf("total" to all.size, "next" to if (offset + limit < all.size) url(offset + limit) else null,
                "previous" to if (offset > 0) url(maxOf(0, offset - limit)) else null))
    }

    fun swimlanes() = app.objs("home").map(::swimlane)

    private fun swimlane(s: Obj): Map<String, Any?> {
        val tag = s.int("tag")!!
        val all = tagged(tag)
        val shown = all.take(10)
        return mapOf("content_type" to "list",
            "list" to mapOf("id" to tag, "items" to shown.map { item(it) }, "items_count" to all.size, "items_limit" to 10, "name" to s.str("name"),
                "pagination" to mapOf("total" to all.size,
                    "next" to if (all.size > shown.size) pageUrl("content/tags/$tag/timeline", 10, "upto", iso(at(shown.last()))) else null)),
            "swimlane" to mapOf("background_color" to s.str("color"), "title_color" to if (s.str("color") == "#111111") "#ffffff" else "#111111",
                "swimlane_type" to s.str("type")))
    }

    private fun tileGroup(g: Obj) = mapOf("tile_group" to mapOf("title" to g.str("title"), "tiles" to g.list("tags").map(::tag).map { t ->
        mapOf("tile_type" to "IMAGE", "content_type" to "list", "cover_image" to "/images/site/w480/tags/${t.int("id")}.jpg",
            "list" to mapOf("id" to t.int("id"), "name" to t.str("name"), "permalink" to "/tag/${t.int("id")}"))
    } + g.list("shows").map { s -> shows.first { it["id"] == s } }.map { s ->
        mapOf("tile_type" to "IMAGE", "content_type" to "audio_show", "cover_image" to "/images/site/w480/shows/${s.int("id")}.jpg",
            "audio_show" to mapOf("id" to s.int("id"), "title" to s.str("title"), "description" to s.str("description"),
                "description_html" to "<p>${s.str("description")}</p>", "permalink" to "/podcast/${s.int("id")}", "images" to showImages(s)))
    }))

    /** Yesterday's (the night runs on to five), today's and tomorrow's greetings, in the app's time zone; the personal one names the member who asks. */
    private fun greetings(me: Member?) = (-1..1).flatMap { day ->
        app.objs("greetings").map { g ->
            mapOf("start_time" to iso(todayAt(g.int("from")!!, day)), "end_time" to iso(todayAt(g.int("to")!!, day)),
                "public_message" to g.str("public"), "personalized_message" to g.str("personal")!!.format(me?.firstName ?: "luisteraar"))
        }
    }

    private fun todayAt(hour: Int, day: Int) = Calendar.getInstance().apply {
        listOf(Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND).forEach { set(it, 0) }
        add(Calendar.DAY_OF_YEAR, day); add(Calendar.HOUR_OF_DAY, hour)
    }.timeInMillis

    private fun onboarding() = listOf(mapOf("type" to "onboarding", "published_start" to (started - DAY) / 1000,
        "published_stop" to (started + 365 * DAY) / 1000, "color" to colors(channels[0]), "data" to mapOf("onboarding_messages" to
            app.objs("onboarding").map { mapOf("content" to it.str("content"), "from" to mapOf("name" to it.str("from"), "image" to imageUrl("/avatars/studio.png", 480))) })))

    // ---- content ----

    private fun at(o: Obj) = started - ((o.num("hours") ?: 0.0) * 3_600_000).toLong()
    private fun tag(t: Any?) = tags.first { it["id"] == t }
    private fun tagged(tag: Int) = items.filter { tag.toDouble() in it.list("tags") }.sortedByDescending(::at)
    private fun slug(s: String?) = s.orEmpty().lowercase().replace(Regex("[^a-z0-9]+"), "-").trim('-')
    fun permalinkPath(o: Obj) = "/artikel/${o.int("id")}-${slug(o.str("title"))}"
    private fun clips() = shows.flatMap { s -> s.objs("clips").map { it to s } }

    /** A timeline item in the JSON of its type ("content", "video", "images", "social", "hybrid-detail", "audioclip", "audio_show", "story"). */
    fun item(o: Obj, related: Boolean = true): Map<String, Any?> {
        val id = o.int("id")!!
        val own = comments.filter { it["contentId"] == id }.sortedByDescending { it["id"] as Long }
        val images = mapOf("header" to "/content/$id/header.jpg", "cover" to "/content/$id/cover.jpg", "timeline" to "/content/$id/timeline.jpg",
            "content" to (1..(o.int("images") ?: 1)).map { n -> mapOf("id" to id * 100 + n, "src" to "/content/$id/$n.jpg", "caption" to "${o.str("title")} $n") })
        val common = mapOf("images" to images, "tags" to o.list("tags").map(::tag), "comments" to mapOf("count" to own.size, "featured" to own.take(2)),
            "partners" to emptyList<Any>())
        val html = "<h1>${o.str("title")}</h1><p>${o.str("intro").orEmpty()}</p><p>${o.str("body").orEmpty()}</p>"
        val rel = if (!related) null else items.filter { it !== o && it.list("tags").any { t -> t in o.list("tags") } }.take(3).map { item(it, false) }
        return mapOf("type" to o.str("type"), "id" to id, "publishedAt" to iso(at(o)), "title" to o.str("title"),
            "url" to permalinkPath(o), "commentsAllowed" to true) + when (o.str("type")) {
            "content" -> common + mapOf("intro" to o.str("intro"), "format" to (o.str("format") ?: "full"), "html" to html, "related" to rel)
            "video" -> common + mapOf("html" to html, "related" to rel, "video" to mapOf("id" to "video-$id", "type" to "vod", "duration" to o.int("seconds"),
                "streams" to listOf(mapOf("url" to mediaUrl("video-$id.wav"))), "showAds" to false))
            "social" -> mapOf("description" to o.str("body"), "social" to mapOf("type" to "instagram", "url" to "$base/instagram/p/$id",
                "caption" to o.str("body"), "mediaHeight" to 1080, "mediaWidth" to 1080))
            "hybrid-detail", "hybrid" -> mapOf("images" to images, "partners" to emptyList<Any>(),
                "hybrid" to mapOf("src" to "$base/web/hybrid/$id", "startHeight" to 480, "passAuthentication" to false))
            "audioclip" -> clips().first { it.first["id"] == o["clip"] }.let { (c, s) ->
                common + clip(c, s, false).filterKeys { it in setOf("description", "descriptionHtml", "duration", "audioUrl", "clipPublishedAt", "season", "episode") } +
                    ("audioclipId" to c.int("id"))
            }
            "audio_show" -> common + ("telraFenId" to o.int("show"))
            "story" -> common + mapOf("favorites" to mapOf("count" to 0, "featured" to emptyList<Any>()), "story" to mapOf("id" to "story-$id",
                "description" to o.str("body"), "streams" to listOf(mapOf("url" to mediaUrl("story-$id.wav"))), "stories" to null))
            else -> common
        }
    }

    private fun pageUrl(path: String, limit: Int, key: String, value: String, extra: Map<String, String> = emptyMap()) =
        (api + path).toHttpUrl().newBuilder().apply {
            setQueryParameter("limit", limit.toString())
            extra.forEach { (k, v) -> setQueryParameter(k, v) }
            setQueryParameter(key, value)
        }.build().toString()

    /**
     * A page of [list], newest first by [order], within the upto/since bounds the app sent, with the URLs of the next
     * (older) and previous (newer) pages. [cursor] reads a bound: a date by default.
     */
    private fun <T> datePage(r: RecordedRequest, path: String, list: List<T>, order: (T) -> Long, extra: Map<String, String> = emptyMap(),
                             cursor: (String?) -> Long? = ::parseDate, key: (T) -> String = { iso(order(it)) }): Pair<List<T>, Map<String, Any?>> {
        val limit = r.query("limit")?.toIntOrNull() ?: 20
        val upto = cursor(r.query("upto"))
        val since = cursor(r.query("since"))
        val sorted = list.sortedByDescending(order)
        val window = sorted.filter { (upto == null || order(it) < upto) && (since == null || order(it) > since) }
        val page = if (since != null) window.takeLast(limit) else window.take(limit)
        return page to mapOf("total" to list.size,
            "next" to if (page.isNotEmpty() && sorted.last() !== page.last()) pageUrl(path, limit, "upto", key(page.last()), extra) else null,
            "previous" to page.firstOrNull()?.let { pageUrl(path, limit, "since", key(it), extra) })
    }

    private fun timeline(r: RecordedRequest, path: String, list: List<Obj>, pageTags: List<Obj>? = null, extra: Map<String, String> = emptyMap()): MockResponse {
        val (page, pagination) = datePage(r, path, list, ::at, extra)
        return jsonResponse(mapOf("items" to page.map { item(it) }, "tags" to (pageTags ?: page.flatMap { it.list("tags") }.distinct().map(::tag)),
            "pagination" to pagination))
    }

    private fun search(r: RecordedRequest): MockResponse {
        val q = r.query("q").orEmpty().trim()
        if (q.isNotEmpty() && r.query("upto") == null) searches += q
        val found = items.filter { o -> (listOf("title", "intro", "body").map(o::str) + o.list("tags").map { tag(it).str("name") }).any { it?.contains(q, true) == true } }
        return timeline(r, "content/search", found, extra = mapOf("q" to q))
    }

    /** An item whose permalink path matches, else the menu tab whose path matches, else not-supported. */
    private fun byPermalink(permalink: String): Map<String, Any?> {
        val path = "/" + (if ("://" in permalink) permalink.substringAfter("://").substringAfter('/', "") else permalink).trim('/')
        items.find { path.startsWith("/artikel/${it.int("id")}-") }?.let { return item(it) }
        return menu.find { it.str("path") == path }?.let { mapOf("type" to "tab", "tab-id" to it.str("id")) } ?: mapOf("type" to "not-supported")
    }

    // ---- comments ----

    private fun comment(id: Long, item: Int, m: Member?, name: String, text: String?, at: Long, media: Map<String, Any?>?) = mapOf("id" to id,
        "from" to mapOf("name" to name, "image" to m?.picture?.let(::mediaUrl), "profileId" to m?.profileId), "commentedAt" to iso(at),
        "contentId" to item, "text" to text, "media" to media)

    private fun commentsPage(r: RecordedRequest, item: Int): MockResponse {
        val own = comments.filter { it["contentId"] == item }
        val (page, pagination) = datePage(r, "content/$item/comments", own, { it["id"] as Long }, cursor = { it?.toLongOrNull() }, key = { it["id"].toString() })
        return jsonResponse(mapOf("comments" to page, "totalCount" to own.size, "pagination" to pagination))
    }

    private fun postComment(m: Member, item: Int, body: Body): MockResponse {
        if (items.none { it.int("id") == item }) return error(404, "No item $item")
        val id = (comments.maxOfOrNull { it["id"] as Long } ?: 0L) + 1
        val c = comment(id, item, m, m.name, body.fields["text"], System.currentTimeMillis(), mediaJson(body.files.values.firstOrNull()))
        comments += c
        commentOwners[id] = m.uid
        socket.push("comment", "new", null) { c }
        socket.pushScreenElements()
        return jsonResponse(mapOf("comment" to c))
    }

    private fun deleteComment(m: Member, id: Long): MockResponse {
        val c = comments.find { it["id"] == id } ?: return error(404, "No comment $id")
        if (commentOwners[id] != m.uid) return error(403, "Not your comment")
        comments.remove(c)
        socket.push("comment", "delete", null) { mapOf("content_id" to c["contentId"], "id" to id) }
        socket.pushScreenElements()
        return noContent()
    }

    // ---- music: plays, programmes, ratings, polls, MGP ----

    fun channelOf(id: String?) = channels.find { it.str("id") == id }

    /** The play numbered [seq] of [channel]'s playlist, which loops from the server's start: its track and start time. */
    private fun play(channel: Obj, seq: Long): Pair<Obj, Long> {
        val list = channel.list("playlist").map { tracks.getValue(it as String) }
        val i = Math.floorMod(seq, list.size.toLong()).toInt()
        return list[i] to started + (Math.floorDiv(seq, list.size.toLong()) * list.sumOf { it.int("seconds")!! } + list.take(i).sumOf { it.int("seconds")!! }) * 1000L
    }

    fun currentSeq(channel: Obj, now: Long = System.currentTimeMillis()): Long {
        var seq = 0L
        while (true) {
            val (t, start) = play(channel, seq)
            if (now < start) seq-- else if (now >= start + t.int("seconds")!! * 1000L) seq++ else return seq
        }
    }

    private fun track(t: Obj, at: Long, next: Map<String, Any?>? = null) = mapOf("played_at" to iso(at), "slug" to slug(t.str("title")),
        "title" to t.str("title"), "selector_code" to t.str("code"), "release_year" to t.str("year"),
        "thumbnail" to "/tracks/${t.str("code")}.jpg", "artist" to artist(t), "sub_artists" to emptyList<Any>(), "next" to next)

    private fun artist(t: Obj) = artists.getValue(t.int("artist")!!).let { mapOf("id" to it.int("id"), "name" to it.str("name"), "slug" to slug(it.str("name")), "bio" to it.str("bio")) }

    /** The play [seq] (by default the one on air) of [channel], with the one after it as "next". */
    fun nowPlaying(channel: Obj, seq: Long = currentSeq(channel)) = play(channel, seq + 1).let { (n, nextAt) ->
        play(channel, seq).let { (t, at) -> track(t, at, track(n, nextAt)) }
    }

    private fun plays(r: RecordedRequest): MockResponse {
        val channel = channelOf(r.query("_station_id")) ?: return error(404, "No channel ${r.query("_station_id")}")
        val limit = r.query("limit")?.toIntOrNull() ?: 20
        val page = maxOf(1, r.query("page")?.toIntOrNull() ?: 1)
        val begin = parseDate(r.query("begin")) ?: 0L
        val end = parseDate(r.query("end")) ?: Long.MAX_VALUE
        val now = currentSeq(channel)
        val all = (now downTo now - 500).filter { play(channel, it).second in begin..end }
        val url = "${api}tracks/plays?_station_id=${channel.str("id")}&limit=$limit&page="
        return jsonResponse(mapOf("played_tracks" to all.drop((page - 1) * limit).take(limit).map {
            if (it == now && r.query("next") != "false") nowPlaying(channel, it) else play(channel, it).let { (t, at) -> track(t, at) }
        }, "pagination" to mapOf("total" to all.size, "next" to if (page * limit < all.size) "$url${page + 1}" else null,
            "previous" to if (page > 1) "$url${page - 1}" else null)))
    }

    private fun ratings(m: Member, trackData: Boolean, after: Long): List<Map<String, Any?>> = m.ratings.filterValues { it.second > after }.map { (code, rating) ->
        mapOf<String, Any?>("selector_code" to code, "rating" to rating.first, "rated_at" to iso(rating.second)) + (tracks[code]?.takeIf { trackData }?.let { t ->
            mapOf("title" to t.str("title"), "bio" to artist(t)["bio"], "thumbnail" to "/tracks/$code.jpg", "artist" to artist(t))
        } ?: emptyMap())
    }

    /** The programme on air by the local hour, with its presenters. */
    fun program(): Map<String, Any?> {
        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        val p = app.objs("programs").first { hour >= it.int("from")!! && hour < it.int("to")!! }
        val image = "/programs/${slug(p.str("title"))}.jpg"
        return mapOf("title" to p.str("title"), "presenters" to p.list("presenters").mapIndexed { i, n ->
            mapOf("type" to "presenter", "id" to p.int("from")!! * 10 + i, "name" to n, "slug" to slug(n as String), "twitter_name" to "",
                "email" to "${slug(n)}@radio.example", "description" to "$n presenteert ${p.str("title")}.")
        }, "header_images" to listOf(mapOf("app_now_header_background" to image, "app_now_header_foreground" to image)))
    }

    fun polls(channel: String?) = app.objs("polls").filter { it.str("channel") == channel }

    fun poll(p: Obj): Map<String, Any?> {
        val votes = pollVotes[p.int("id")!!].orEmpty().values
        return mapOf("state" to "VOTING", "authentication_required" to true, "complete_message" to "Bedankt voor je stem!", "content" to p.str("content"),
            "id" to p.int("id"), "image_url" to "/polls/${p.int("id")}.jpg", "title" to p.str("title"), "public" to true,
            "card_background_image_url" to imageUrl("/polls/${p.int("id")}-card.jpg"), "finished_message" to "De stemming is gesloten.",
            "answers" to p.objs("answers").map { a ->
                val t = tracks.getValue(a.str("track")!!)
                val share = if (votes.isEmpty()) 0.0 else votes.count { it == a.num("id")!!.toLong() }.toDouble() / votes.size
                mapOf("id" to a.int("id"), "body" to t.str("title"), "description" to artist(t)["name"], "image_url" to "/tracks/${t.str("code")}.jpg",
                    "percentage" to share, "in_percents" to "${Math.round(share * 100)}%")
            })
    }

    private fun vote(m: Member, answer: Long?): MockResponse {
        val p = app.objs("polls").find { p -> p.objs("answers").any { it.num("id")!!.toLong() == answer } } ?: return error(404, "No answer $answer")
        pollVotes.getOrPut(p.int("id")!!) { HashMap() }[m.uid] = answer!!
        socket.push("member_poll", "vote", p.str("channel")) { poll(p) }
        return noContent()
    }

    fun mgps(channel: String?) = app.objs("mgp").filter { channel == null || it.str("channel") == channel }

    /** Voting runs "minutes" long from the server's start, then the result shows for five minutes, then a new round starts: running and seconds left. */
    fun mgpPhase(g: Obj): Pair<Boolean, Long> {
        val voting = g.int("minutes")!! * 60_000L
        val inCycle = (System.currentTimeMillis() - started) % (voting + 300_000L)
        return (inCycle < voting) to maxOf(0L, voting - inCycle) / 1000
    }

    fun mgp(g: Obj): Map<String, Any?> {
        val (running, left) = mgpPhase(g)
        val votes = mgpVotes[g.int("id")!!].orEmpty().values
        val songs = g.list("songs").map { tracks.getValue(it as String) }
        val counts = songs.map { s -> votes.count { it == songId(s) } }
        return mapOf("id" to g.int("id"), "state" to if (running) "VOTING" else "RESULTS", "running" to running, "total_time" to g.int("minutes")!! * 60,
            "time_left" to left, "won_idx" to if (running) null else counts.indexOf(counts.max()), "songs" to songs.mapIndexed { i, s ->
                mapOf("id" to songId(s), "title" to s.str("title"), "artist" to artist(s)["name"], "image_hash" to "/tracks/${s.str("code")}.jpg",
                    "score" to mapOf("real" to counts[i], "percentage" to if (votes.isEmpty()) 0.0 else counts[i] * 100.0 / votes.size))
            }, "button_color" to colors(channelOf(g.str("channel"))!!)["extra"],
            "messages" to mapOf("teaser" to "Kies de volgende plaat!", "mgp_finished" to "De winnaar is bekend.", "button" to "Stem"))
    }

    /** The offer [id] as the app button's frames carry it; the app looks up the member's subscription at its apiCallback. */
    fun offer(id: Int) = mapOf("id" to id, "state" to "running", "apiCallback" to "${api}offers/$id")

    private fun songId(t: Obj) = t.str("code")!!.filter(Char::isDigit).toLong()

    private fun mgpVote(m: Member, song: Long?): MockResponse {
        val g = app.objs("mgp").find { g -> g.list("songs").any { songId(tracks.getValue(it as String)) == song } } ?: return error(404, "No song $song")
        if (!mgpPhase(g).first) return error(409, "Voting is closed")
        mgpVotes.getOrPut(g.int("id")!!) { HashMap() }[m.uid] = song!!
        socket.push("mgp", "change", g.str("channel")) { mgp(g) }
        return noContent()
    }

    // ---- messages ----

    private fun unread(m: Member) = m.messages.drop(m.readCount).count { it["type"] == "REPLY" }

    private fun messages(r: RecordedRequest, m: Member): MockResponse {
        val index = { uuid: String? -> m.messages.indexOfFirst { it["uuid"] == uuid }.toLong().takeIf { it >= 0 } }
        val (page, pagination) = datePage(r, "messages", m.messages, { m.messages.indexOf(it).toLong() }, cursor = index, key = { it["uuid"].toString() })
        return jsonResponse(mapOf("messages" to page, "unread_messages_count" to unread(m), "pagination" to pagination))
    }

    /** The member's message goes out over the websocket at once; a second later the studio answers it and reacts to it with an emoji. */
    private fun postMessage(m: Member, body: Body): MockResponse {
        val sent = message(m, "MEMBER_MESSAGE", body.fields["text"], mediaJson(body.files.values.firstOrNull()), mapOf("name" to m.name, "image" to m.picture?.let(::mediaUrl)))
        socket.push("messages", "message", null, m.uid) { sent }
        val n = m.messages.count { it["type"] == "MEMBER_MESSAGE" } - 1
        timer.schedule({
            synchronized(this) {
                val replies = app.list("replies")
                val reply = message(m, "REPLY", (replies[n % replies.size] as String).format(m.firstName), null,
                    mapOf("name" to (program()["presenters"] as List<*>).first().obj()["name"], "image" to imageUrl("/avatars/studio.png", 480)))
                socket.push("messages", "message", null, m.uid) { reply }
                sent["emoji_reply"] = app.list("emoji").let { it[n % it.size] }
                socket.push("messages", "emoji", null, m.uid) { sent }
            }
        }, 1, TimeUnit.SECONDS)
        return jsonResponse(mapOf("message" to mapOf("uuid" to sent["uuid"])))
    }

    private fun message(m: Member, type: String, text: String?, media: Map<String, Any?>?, from: Map<String, Any?>) = linkedMapOf("uuid" to UUID.randomUUID().toString(),
        "sent_at" to iso(System.currentTimeMillis()), "type" to type, "message" to text, "media" to media, "from" to from)
        .also { m.messages += it }

    // ---- podcasts ----

    private fun showImages(s: Obj) = listOf("header", "cover", "timeline").associateWith { imageUrl("/shows/${s.int("id")}/$it.jpg") } + ("content" to null)

    private fun clip(c: Obj, s: Obj, withShow: Boolean): Map<String, Any?> = mapOf("id" to c.int("id"), "identifier" to "clip-${c.int("id")}",
        "title" to c.str("title"), "season" to c.int("season"), "episode" to c.int("episode"), "description" to s.str("description"),
        "descriptionHtml" to "<p>${s.str("description")}</p>", "images" to showImages(s), "duration" to c.int("seconds"),
        "audioUrl" to mediaUrl("clip-${c.int("id")}.wav"), "clipPublishedAt" to iso(at(c)), "telraFen" to if (withShow) show(s, null, null) else null)

    private fun show(s: Obj, r: RecordedRequest?, path: String?): Map<String, Any?> {
        val (page, pagination) = if (r != null) datePage(r, path!!, s.objs("clips"), ::at) else s.objs("clips") to null
        return mapOf("audioclips" to page.map { clip(it, s, false) }, "description" to s.str("description"),
            "descriptionHtml" to "<p>${s.str("description")}</p>", "images" to showImages(s), "pagination" to pagination, "title" to s.str("title"))
    }

    private companion object {
        const val DAY = 86_400_000L

        fun load(dir: File, name: String): Obj = parseJson(File(dir, name).readText()).obj()
    }
}
