/*
 * Tests MatchViewModel for match 1 against a backend serving one stream entry with four servers
 * and two 1X2 odds markets. init sets SelectedMatchHolder.match to a live Arsenal–Chelsea match
 * before each test, so every view model is built with it in place.
 */
package com.zenletra.app.ui.match

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zenletra.app.Backend
import com.zenletra.app.idleMain
import com.zenletra.app.data.api.ApiClient
import com.zenletra.app.data.model.InlineOdds
import com.zenletra.app.data.model.LineupPlayer
import com.zenletra.app.data.model.LineupTeam
import com.zenletra.app.data.model.LineupsResponse
import com.zenletra.app.data.model.MatchDto
import com.zenletra.app.data.model.PlayerRef
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** MatchViewModel's inline odds, server switching and jersey map. */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class MatchViewModelTest {

    @Before fun init() {
        ApiClient.init(ApplicationProvider.getApplicationContext())
        SelectedMatchHolder.match = MatchDto(id = "1", homeTeam = "Arsenal", awayTeam = "Chelsea", status = "live").toMatch()
    }

    @Test fun inlineOddsComeFromTheFullTime1X2ChoicesByName() {
        val vm = MatchViewModel("1").also { idleMain() }
        // The first-half market is skipped. The full-time choices arrive as 2, X, 1 and are placed
        // as 1, X, 2 by name. X has no change, so it gets 0.0.
        assertEquals(InlineOdds(1.5, 4.0, 6.0, -0.1, 0.0, 0.2), vm.inlineOdds)
    }

    @Test fun failingServersAreTriedInTurnOnceEachUntilOneIsReady() {
        val vm = MatchViewModel("1").also { idleMain() }
        assertEquals("https://s/a", vm.streamUrl)
        // The blank server is left out, so the list is a, b, c. Two errors move to b and then to c
        // at index 2.
        vm.onStreamError()
        vm.onStreamError()
        assertEquals(listOf(2, "https://s/c"), listOf(vm.activeServer, vm.streamUrl))
        // Every server has now failed once, so a third error stays on c.
        vm.onStreamError()
        assertEquals(2, vm.activeServer)
        vm.onStreamReady()
        // Once a stream is ready the tried set starts over, so the next error wraps to the first
        // server.
        vm.onStreamError()
        assertEquals(0, vm.activeServer)
    }

    @Test fun jerseyNumbersAreMappedByPlayerIdWhenKnown() {
        // Only the first player has both an id and a jersey number, so the others are left out.
        // 7.0 becomes "7" on both sides.
        val team = LineupTeam(players = listOf(LineupPlayer(PlayerRef(id = 7.0, jerseyNumber = 7.0)), LineupPlayer(PlayerRef(id = 9.0)), LineupPlayer()))
        assertEquals(mapOf("7" to "7"), MatchViewModel("1").buildJerseyMap(LineupsResponse(homeTeam = team)))
    }

    companion object {
        @JvmStatic @BeforeClass fun backend() = Backend.start("""{
          "streams": {"1": {"url": "https://s/a", "servers": [{"url": "https://s/a"}, {"url": ""}, {"url": "https://s/b"}, {"url": "https://s/c"}]}},
          "odds": {"1": [{"marketGroup": "1X2", "marketPeriod": "1st half", "choices": [{"name": "1", "decimalOdds": 2.5}, {"name": "X", "decimalOdds": 2.0}, {"name": "2", "decimalOdds": 9.0}]},
                         {"marketGroup": "1X2", "marketPeriod": "Full-time", "choices": [{"name": "2", "decimalOdds": 6.0, "change": 0.2},
                          {"name": "X", "decimalOdds": 4.0}, {"name": "1", "decimalOdds": 1.5, "change": -0.1}]}]}}""")
    }
}
