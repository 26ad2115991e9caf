/*
 * Keeps one shared WebSocket to the live score feed and folds its messages into an observable map
 * of per-match patches, which applyTo later merges onto Match objects. start opens the first
 * connection; from then on the listener subscribes on each open, and parsing plus every map write
 * run on the main dispatcher.
 */
package com.zenletra.app.data.live

import androidx.compose.runtime.mutableStateMapOf
import com.squareup.moshi.Moshi
import com.zenletra.app.data.model.Match
import com.zenletra.app.data.model.anyToInt
import com.zenletra.app.data.model.anyToString
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import java.util.concurrent.TimeUnit

/**
 * WebSocket skor live. Pesan "live_update" dan "score_update" disimpan sebagai
 * patch per match id, lalu diterapkan ke Match lewat [applyTo].
 * Koneksi tersambung ulang 10 detik setelah tertutup atau gagal.
 */
object LiveSocket {
    /** Patch untuk 1 match id: skor + status + label menit. */
    data class Patch(
        val homeScore: Int? = null,
        val awayScore: Int? = null,
        val minute: String? = null,
        val status: String? = null,
        val at: Long = System.currentTimeMillis()
    )

    /** id → patch terakhir. */
    val patches = mutableStateMapOf<String, Patch>()

    private val scope = CoroutineScope(Dispatchers.Main)
    private val moshi = Moshi.Builder().build()
    /**
     * Untyped adapter: objects parse to Map, arrays to List and numbers to Double, which is why
     * ids and scores go through anyToString and anyToInt.
     */
    private val mapAdapter = moshi.adapter(Map::class.java)
    /**
     * A zero read timeout disables it, so a quiet feed is not dropped; the pings check the link
     * instead.
     */
    private val client = OkHttpClient.Builder()
        .pingInterval(20, TimeUnit.SECONDS)
        .readTimeout(0, TimeUnit.SECONDS)
        .build()

    private var ws: WebSocket? = null
    private var started = false
    private var closedByUs = false

    /**
     * Repeated calls never open a second socket, while reconnects bypass this guard by calling
     * connect directly.
     */
    fun start() {
        if (started) return
        started = true
        connect()
    }

    private fun connect() {
        closedByUs = false
        val req = Request.Builder().url(System.getProperty("zenletra.liveSocketUrl") ?: "wss://api.matchcenter.example/ws").build()
        ws = client.newWebSocket(req, listener)
    }

    private fun reconnectLater() {
        if (closedByUs) return
        scope.launch { delay(10_000); connect() }
    }

    private val listener = object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            // Sent on every open, so each reconnected socket subscribes again.
            webSocket.send("""{"type":"subscribe","channel":"live_matches"}""")
        }
        override fun onMessage(webSocket: WebSocket, text: String) {
            scope.launch { handle(text) }
        }
        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = reconnectLater()
        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = reconnectLater()
    }

    private fun handle(text: String) {
        // Malformed JSON, a non-object payload or a null result drops the message silently.
        val m = runCatching { mapAdapter.fromJson(text) }.getOrNull() ?: return
        when (m["type"]) {
            "live_update" -> {
                @Suppress("UNCHECKED_CAST")
                val arr = m["matches"] as? List<Map<*, *>> ?: return
                for (o in arr) {
                    val id = anyToString(o["id"]) ?: continue
                    // Merging with the previous patch keeps the fields that this message omits.
                    patches[id] = patchFrom(o, patches[id])
                }
            }
            "score_update" -> {
                val id = anyToString(m["matchId"]) ?: return
                patches[id] = patchFrom(m, patches[id])
            }
        }
    }

    /**
     * Each field falls back to prev. Example: prev is live, 1-0, 55'; a message with status
     * "Ended", homeScore 2 and no minute gives finished, 2-0, "FT". A numeric minute fails the
     * String cast and counts as absent. The fresh timestamp restarts the 90-second window on any
     * update.
     */
    private fun patchFrom(o: Map<*, *>, prev: Patch?): Patch {
        // "scheduled" tidak menimpa status sebelumnya
        val status = (o["status"] as? String)?.lowercase()?.let { normalizeStatus(it) }
            ?.takeIf { it != "scheduled" } ?: prev?.status
        val finished = status == "finished"
        val halftime = status == "halftime"
        return Patch(
            homeScore = anyToInt(o["homeScore"]) ?: prev?.homeScore,
            awayScore = anyToInt(o["awayScore"]) ?: prev?.awayScore,
            minute = (o["minute"] as? String) ?: when {
                halftime -> "HT"
                finished -> "FT"
                else -> prev?.minute
            },
            status = status,
        )
    }

    /**
     * Branch order matters: "half-time" must reach the halftime branch before the generic half
     * test would turn it into live. Example: "2nd half" gives live, and "postponed" gives
     * scheduled.
     */
    private fun normalizeStatus(s: String): String = when {
        s == "inprogress" || s == "started" -> "live"
        s == "halftime" || s == "half-time" -> "halftime"
        // mis. "1st half" / "2nd half" masih berjalan
        s.contains("half") && !s.contains("halftime") -> "live"
        s == "finished" || s == "ended" || s == "post" -> "finished"
        s == "live" -> "live"
        else -> "scheduled"
    }

    /**
     * Terapkan patch ke Match untuk render. Patch hanya dipakai bila umurnya
     * < 90 detik; status "scheduled" hanya dipromosikan ke live/halftime.
     */
    fun applyTo(match: Match): Match {
        val p = patches[match.id] ?: return match
        val hasRecentScore = System.currentTimeMillis() - p.at < 90_000
        // A patch status only promotes a scheduled match; a live match with a finished patch stays
        // live, and stale patches never change status.
        val status = when {
            p.status == null -> match.status
            hasRecentScore &&
                match.status == "scheduled" &&
                (p.status == "live" || p.status == "halftime") -> p.status
            else -> match.status
        }
        // Scores need a live or halftime result plus a recent patch, and the minute is taken only
        // for live. Example: a scheduled 0-0 match with a 40-second-old patch of live 1-0 at 30'
        // gives live 1-0 30'; with the same patch two minutes old, it stays scheduled 0-0.
        val isLive = status == "live" || status == "halftime"
        return match.copy(
            homeScore = (if (isLive && hasRecentScore) p.homeScore else null) ?: match.homeScore,
            awayScore = (if (isLive && hasRecentScore) p.awayScore else null) ?: match.awayScore,
            status = status,
            minute = (if (status == "live" && hasRecentScore) p.minute else null) ?: match.minute,
        )
    }

}
