// Backend replacement. The app's real backend (SportApi at BASE_URL) and its live-score WebSocket cannot be
// had here, so this small server (okhttp's MockWebServer) answers every SportApi endpoint and the WebSocket
// from a JSON data file, doing each endpoint's work on that data. The file is read anew for every request,
// so a changed file changes what the app shows. Keys of the file: appConfig, mobileAds, matches, news,
// streams, lineups, events, referee, odds, statistics (maps keyed by match id), standings, bracket, stats
// (lists of entries with league/leagueId and season). A string "{{now+90m}}" / "{{now-2d}}" (m, h, d) stands
// for that time, in UTC ISO form, when it is served; "{{base}}" for this server's address. Any path ending in
// .png is answered with a plain picture (the media host's stand-in), so logos and ads have something to show.
package com.zenletra.stub

import com.squareup.moshi.Moshi
import okhttp3.Response
import okio.Buffer
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.net.ServerSocket
import javax.imageio.ImageIO

@Suppress("UNCHECKED_CAST")
class StubBackend(private val dataFile: File) : Closeable {
    private val server = MockWebServer()
    private val json = Moshi.Builder().build().adapter(Any::class.java)
    /** Every image (path ending in .png: logos, ads) is this plain 4:1 picture, as the media host's stand-in. */
    private val picture = ByteArrayOutputStream().also { out ->
        val image = BufferedImage(640, 160, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply { color = Color(0x1A56DB); fillRect(0, 0, 640, 160) }
        ImageIO.write(image, "png", out)
    }.toByteArray()
    private val ticker = Executors.newSingleThreadScheduledExecutor { Thread(it, "stub-live").apply { isDaemon = true } }

    val baseUrl: String get() = server.url("/").toString()
    val socketUrl: String get() = baseUrl.replaceFirst("http", "ws") + "ws"
    val port: Int get() = server.port

    /** Starts the server (on [port], any free one when 0) and points the app (ApiClient, LiveSocket) at it. */
    fun start(port: Int = 0): StubBackend {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = answer(request).also { lastAnswerAt = System.currentTimeMillis() }
        }
        server.start(if (port != 0) port else ServerSocket(0).use { it.localPort }) // a set port: it can be bound again
        System.setProperty("zenletra.baseUrl", baseUrl)
        System.setProperty("zenletra.liveSocketUrl", socketUrl)
        return this
    }

    override fun close() {
        ticker.shutdownNow()
        server.shutdown()
    }

    private fun data(): Map<String, Any?> {
        val now = System.currentTimeMillis()
        val text = Regex("""\{\{now([+-]\d+)([mhd])\}\}""").replace(dataFile.readText()) { m ->
            val unit = when (m.groupValues[2]) { "m" -> 60_000L; "h" -> 3_600_000L; else -> 86_400_000L }
            iso(now + m.groupValues[1].toLong() * unit)
        }.replace("{{base}}", baseUrl)
        return json.fromJson(text) as Map<String, Any?>
    }

    private fun list(v: Any?) = (v as? List<Map<String, Any?>>).orEmpty()
    private fun ok(body: Map<String, Any?>) = MockResponse().setHeader("Content-Type", "application/json").setBody(json.toJson(mapOf("ok" to true) + body))
    private fun notFound() = MockResponse().setResponseCode(404).setBody("""{"ok":false,"error":"not found"}""")
    private fun id(v: Any?): String? = when (v) { is Double -> if (v % 1.0 == 0.0) v.toLong().toString() else v.toString(); null -> null; else -> v.toString() }

    private fun answer(request: RecordedRequest): MockResponse {
        val url = request.requestUrl ?: return notFound()
        val q = { name: String -> url.queryParameter(name).orEmpty() }
        if (url.encodedPath == "/ws") return MockResponse().withWebSocketUpgrade(LiveFeed())
        if (url.encodedPath.endsWith(".png")) return MockResponse().setHeader("Content-Type", "image/png").setBody(Buffer().write(picture))
        val d = data()
        val matches = list(d["matches"])
        fun byMatch(key: String, id: String): Any? = (d[key] as? Map<String, Any?>)?.get(id)
        return when (val path = url.encodedPath.removePrefix("/api/")) {
            "app-config" -> ok(d["appConfig"] as? Map<String, Any?> ?: emptyMap())
            "mobile-ads" -> list(d["mobileAds"]).let { ads -> ok(mapOf("ads" to ads, "byType" to ads.groupBy { it["type"] })) }
            "football" -> ok(mapOf("matches" to matches.filter { q("status") == "all" || it["status"] == q("status") }))
            "football/scores" -> ok(mapOf("matches" to matches.filter {
                val day = (it["startTime"] as? String).orEmpty().take(10)
                day.isNotEmpty() && day >= q("dateFrom") && day <= q("dateTo")
            }))
            "football/stream" -> (byMatch("streams", q("id")) as? Map<String, Any?>)?.let { ok(it) } ?: notFound()
            "football/h2h" -> {
                val m = matches.firstOrNull { id(it["id"]) == q("matchId") } ?: return notFound()
                val pair = setOf(m["homeTeam"], m["awayTeam"])
                ok(mapOf("matches" to matches.filter { it !== m && it["status"] == "finished" && setOf(it["homeTeam"], it["awayTeam"]) == pair }
                    .sortedByDescending { it["startTime"] as? String }))
            }
            "football/lineups" -> (byMatch("lineups", q("matchId")) as? Map<String, Any?>)?.let { ok(it) } ?: notFound()
            "football/events" -> byMatch("events", q("matchId"))?.let { ok(mapOf("events" to it)) } ?: notFound()
            "football/referee" -> byMatch("referee", q("matchId"))?.let { ok(mapOf("referee" to it)) } ?: notFound()
            "football/odds" -> byMatch("odds", q("matchId"))?.let { ok(mapOf("matchId" to q("matchId"), "markets" to it, "marketsCount" to (it as List<*>).size)) } ?: notFound()
            "football/statistics" -> byMatch("statistics", q("matchId"))?.let { ok(mapOf("statistics" to it)) } ?: notFound()
            "football/standings" -> season(list(d["standings"]), "league", q("league"), q("season"))?.let { ok(mapOf("standings" to it["standings"])) } ?: notFound()
            "football/bracket" -> season(list(d["bracket"]), "league", q("league"), q("season"))?.let { ok(mapOf("rounds" to it["rounds"])) } ?: notFound()
            "football/stats" -> season(list(d["stats"]), "leagueId", q("leagueId"), q("season"))?.let { ok(it - "leagueId" - "season") } ?: notFound()
            "football/last5" -> ok(mapOf("matches" to matches
                .filter { it["status"] == "finished" && (q("teamId").isNotEmpty() && q("teamId") in listOf(id(it["homeTeamId"]), id(it["awayTeamId"])) || q("teamName") in listOf(it["homeTeam"], it["awayTeam"])) }
                .sortedByDescending { it["startTime"] as? String }.take(5)
                .map { m ->
                    mapOf("id" to m["id"], "date" to m["startTime"], "league" to m["league"], "status" to m["status"],
                        "score" to "${id(m["homeScore"]) ?: 0}-${id(m["awayScore"]) ?: 0}",
                        "homeTeam" to mapOf("id" to m["homeTeamId"], "name" to m["homeTeam"], "logo" to m["homeLogo"]),
                        "awayTeam" to mapOf("id" to m["awayTeamId"], "name" to m["awayTeam"], "logo" to m["awayLogo"]))
                }))
            "news" -> list(d["news"]).let { all -> ok(mapOf("articles" to all.take(q("limit").toIntOrNull() ?: 6), "total" to all.size)) }
            else -> if (path.startsWith("news/")) {
                list(d["news"]).firstOrNull { it["slug"] == url.pathSegments.last() }?.let { ok(mapOf("article" to it)) } ?: notFound()
            } else notFound()
        }
    }

    /** The entry for [key] = [value] in [season] (the newest season when none is asked for). */
    private fun season(entries: List<Map<String, Any?>>, key: String, value: String, season: String): Map<String, Any?>? =
        entries.filter { id(it[key]) == value && (season.isEmpty() || id(it["season"]) == season) }
            .maxByOrNull { id(it["season"]).orEmpty() }

    /** Live-score socket: on subscribe, every live match's score; then a score_update whenever one changes in the file. */
    private inner class LiveFeed : WebSocketListener() {
        private val sent = HashMap<String, Map<String, Any?>>()
        private var watch: ScheduledFuture<*>? = null

        private fun liveRows(): List<Map<String, Any?>> = list(data()["matches"])
            .filter { it["status"] in setOf("live", "halftime", "finished") }
            .map { mapOf("id" to id(it["id"]), "homeScore" to it["homeScore"], "awayScore" to it["awayScore"], "minute" to it["minute"], "status" to it["status"]) }

        override fun onMessage(webSocket: WebSocket, text: String) {
            if (!text.contains("\"subscribe\"")) return
            val rows = liveRows()
            rows.forEach { sent[it["id"] as String] = it }
            webSocket.send(json.toJson(mapOf("type" to "live_update", "matches" to rows.filter { it["status"] != "finished" })))
            watch = ticker.scheduleWithFixedDelay({
                runCatching {
                    for (row in liveRows()) if (sent.put(row["id"] as String, row).let { it != null && it != row }) {
                        webSocket.send(json.toJson(row - "id" + ("type" to "score_update") + ("matchId" to row["id"])))
                    }
                }
            }, 1, 1, TimeUnit.SECONDS)
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) { watch?.cancel(false) }
        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) { watch?.cancel(false) }
    }

    companion object {
        /** When any backend replacement last answered (the device runner waits for it to be quiet). */
        @Volatile var lastAnswerAt = 0L
        fun iso(millis: Long): String =
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(millis))
    }
}
