/*
 * Checks that StandingsViewModel shows only the matches of the team expanded last, even when an
 * earlier team's request answers late. The server returns the teamName query as the home team of a
 * single match and holds the Arsenal request until the latch opens. It answers 404 when the query
 * is missing.
 */
package com.zenletra.app.ui.standings

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zenletra.app.data.api.ApiClient
import com.zenletra.app.data.model.StandingRowDto
import com.zenletra.app.data.model.StandingTeamDto
import com.zenletra.app.idleMain
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** StandingsViewModel's last five matches of the expanded team. */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class StandingsViewModelTest {

    @Test fun anEarlierTeamsLateAnswerLeavesTheExpandedTeamsMatches() {
        val arsenalHeld = CountDownLatch(1)
        val server = MockWebServer().apply {
            dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse {
                    val team = request.requestUrl!!.queryParameter("teamName") ?: return MockResponse().setResponseCode(404)
                    // Holds for at most 10 s, so a stuck test still ends.
                    if (team == "Arsenal") arsenalHeld.await(10, TimeUnit.SECONDS)
                    return MockResponse().setBody("""{"ok": true, "matches": [{"id": 1, "homeTeam": {"name": "$team"}, "awayTeam": {"name": "Fulham"}}]}""")
                }
            }
            start()
        }
        // Set before ApiClient.init so the view model's requests reach this server.
        System.setProperty("zenletra.baseUrl", server.url("/").toString())
        ApiClient.init(ApplicationProvider.getApplicationContext())
        val vm = StandingsViewModel()
        vm.toggleTeam(StandingRowDto(team = StandingTeamDto(id = 42, name = "Arsenal")))
        // Expanding Chelsea right after Arsenal leaves Arsenal's request pending on the server.
        vm.toggleTeam(StandingRowDto(team = StandingTeamDto(id = 38, name = "Chelsea")))
        // Idles up to 10 times until Chelsea's answer arrives.
        repeat(10) { if (vm.teamMatches.isEmpty()) idleMain() }
        assertEquals(listOf("Chelsea"), vm.teamMatches.map { it.homeTeam })
        // Releases Arsenal's answer, which must neither replace Chelsea's matches nor leave
        // loading set.
        arsenalHeld.countDown()
        idleMain()
        assertEquals(listOf("Chelsea"), vm.teamMatches.map { it.homeTeam })
        assertFalse(vm.teamMatchesLoading)
        server.shutdown()
    }
}
