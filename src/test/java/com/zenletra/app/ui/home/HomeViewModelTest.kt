/*
 * Tests which matches land in HomeViewModel's live, todayUpcoming, tomorrowUpcoming and fixtures
 * lists. The backend starts empty, and each test replaces its match data through data before
 * creating or refreshing the view model and idling the main looper.
 */
package com.zenletra.app.ui.home

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zenletra.app.Backend
import com.zenletra.app.idleMain
import com.zenletra.app.data.api.ApiClient
import com.zenletra.app.match
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** HomeViewModel's live grace window, today / tomorrow split and fixtures order. */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class HomeViewModelTest {
    /**
     * Wraps the given match JSON strings in a matches array. With none, it serves an empty list.
     */
    private fun data(vararg matches: String) = Backend.change("""{"matches": [${matches.joinToString()}]}""")

    @Before fun init() = ApiClient.init(ApplicationProvider.getApplicationContext())

    @Test fun aMatchSeenLiveStaysLiveForTheGraceWindowUntilItFinishes() {
        data(match("1", "Arsenal", "Chelsea", "live", "{{now-60m}}"))
        val vm = HomeViewModel().also { idleMain() }
        assertEquals(listOf("1"), vm.live.map { it.id })
        data()
        vm.refresh(); idleMain()
        // The match is gone from the feed, yet after the refresh it stays in live because it was
        // seen live before.
        assertEquals(listOf("1"), vm.live.map { it.id })
        data(match("1", "Arsenal", "Chelsea", "finished", "{{now-60m}}"))
        vm.refresh(); idleMain()
        // Once the feed reports it finished, it leaves live.
        assertEquals(emptyList<Any>(), vm.live)
    }

    @Test fun upcomingSplitsByLocalDayAndStreamsCountAsLive() {
        data(match("1", "Arsenal", "Chelsea", start = "{{now+0m}}"), match("2", "Everton", "Fulham", start = "{{now+1d}}"),
            match("3", "Leeds", "Burnley", more = ""","streamUrl": "https://s/3""""))
        val vm = HomeViewModel().also { idleMain() }
        assertEquals(listOf("1"), vm.todayUpcoming.map { it.id })
        assertEquals(listOf("2"), vm.tomorrowUpcoming.map { it.id })
        assertEquals(listOf("3"), vm.live.map { it.id })
    }

    @Test fun fixturesPutLiveMatchesFirstThenKickoffOrder() {
        data(match("1", "Arsenal", "Chelsea", start = "{{now+2h}}"), match("2", "Everton", "Fulham", start = "{{now+1h}}"),
            match("3", "Leeds", "Burnley", "live", "{{now-1h}}"), match("4", "Spurs", "Wolves", "finished", "{{now-3h}}"))
        val vm = HomeViewModel().also { idleMain() }
        // The live match leads, followed by the two upcoming ones in kickoff order (+1h before
        // +2h). The finished match is not in the list.
        assertEquals(listOf("3", "2", "1"), vm.fixtures.map { it.id })
    }

    companion object {
        @JvmStatic @BeforeClass fun backend() = Backend.start("{}")
    }
}
