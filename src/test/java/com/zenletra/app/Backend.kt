package com.zenletra.app

import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import com.zenletra.stub.ShowApp
import com.zenletra.stub.StubBackend
import org.robolectric.shadows.ShadowLooper
import java.io.File

/** The backend replacement on a data file of the test's; [start] it before the app starts (in @BeforeClass). */
object Backend {
    /**
     * One temp file for the whole JVM run; deleteOnExit removes it when the JVM ends.
     */
    private val file = File.createTempFile("zenletra-data", ".json").apply { deleteOnExit() }
    private var stub: StubBackend? = null

    fun start(json: String) {
        file.writeText(json)
        // Only the first call starts the server; later test classes reuse it and only rewrite the
        // file.
        if (stub == null) stub = StubBackend(file).start()
    }

    fun change(json: String) = file.writeText(json)

    /** Stops the server and starts it again on the same port: open connections are cut. */
    fun restart() {
        // Requires an earlier start; stub!! throws otherwise.
        val port = stub!!.port
        stub!!.close()
        stub = StubBackend(file).start(port)
    }
}

fun AndroidComposeTestRule<*, *>.settle(steps: Int = 30) = ShowApp.settle(this, steps)

/** One match of the data file. */
fun match(id: String, home: String, away: String, status: String = "scheduled", start: String = "{{now+0m}}",
          league: String = "Premier League", more: String = "") =
    """{"id":"$id","homeTeam":"$home","awayTeam":"$away","status":"$status","startTime":"$start","league":"$league"$more}"""

/** Lets the app run until [done] holds (at most [steps] rounds). */
fun AndroidComposeTestRule<*, *>.settleUntil(steps: Int = 100, done: () -> Boolean) {
    // done is checked before each round, so a condition already true costs no settling. After
    // steps rounds this returns silently and the caller's assert reports the failure.
    repeat(steps) { if (done()) return; settle(5) }
}

/** Runs the main looper (no UI) for at least a second, and on while the backend has answered in the last 0.3 s. */
fun idleMain() {
    var step = 0
    // Runs at least 40 steps of 25 ms (1 s), then up to 160 steps (4 s) while the last answer is
    // under 300 ms old.
    while (step < 40 || (step < 160 && System.currentTimeMillis() - StubBackend.lastAnswerAt < 300)) {
        Thread.sleep(25)
        ShadowLooper.idleMainLooper()
        step++
    }
}
