/*
 * Tests Repository against a MockWebServer whose dispatcher hands out each test's queued answers
 * in order, then a 500 once the queue is empty. start installs the dispatcher, starts the server
 * and points zenletra.baseUrl at it before ApiClient.init. stop shuts the server down after every
 * test.
 */
package com.zenletra.app.data

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zenletra.app.data.api.ApiClient
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Repository's retries, filters and defaults, against a server whose answers each test sets. */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class RepositoryTest {
    private val server = MockWebServer()
    private val answers = mutableListOf<MockResponse>()

    private fun json(body: String) = MockResponse().setBody(body)

    @Before fun start() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = answers.removeFirstOrNull() ?: MockResponse().setResponseCode(500)
        }
        server.start()
        // Set before ApiClient.init, which the tests count on to build its client against this
        // server.
        System.setProperty("zenletra.baseUrl", server.url("/").toString())
        ApiClient.init(ApplicationProvider.getApplicationContext())
    }

    @After fun stop() = server.shutdown()

    @Test fun matchesAreRetriedThenFilteredAndDeduped() = runBlocking {
        // The 503 fails the first try, so the second request gets the JSON, making two requests in
        // all.
        answers += MockResponse().setResponseCode(503)
        answers += json("""{"matches": [{"id": 1, "homeTeam": "Arsenal", "awayTeam": "Chelsea", "league": "Premier League"},
            {"id": 2, "homeTeam": "Arsenal U21", "awayTeam": "Chelsea U21", "league": "Premier League 2 U21"},
            {"homeTeam": "No", "awayTeam": "Id", "league": "Premier League"}]}""")
        // The U21 league is dropped by the league filter, and the entry with no id is dropped as
        // well.
        assertEquals(listOf("1"), Repository.matches().map { it.id })
        assertEquals(2, server.requestCount)
    }

    @Test fun afterThreeFailuresTheDefaultIsReturned() = runBlocking {
        // No answers are queued, so all three tries get a 500 and the default empty list comes
        // back.
        assertEquals(emptyList<Any>(), Repository.standings("PL", ""))
        assertEquals(3, server.requestCount)
    }

    @Test fun scoresKeepFinishedMatchesOnly() = runBlocking {
        answers += json("""{"matches": [{"id": 1, "homeTeam": "A", "awayTeam": "B", "status": "finished", "league": "Serie A"},
            {"id": 2, "homeTeam": "C", "awayTeam": "D", "status": "live", "league": "Serie A"}]}""")
        // Only the finished match remains; the live one is filtered out.
        assertEquals(listOf("1"), Repository.scores("2026-01-01", "2026-01-31").map { it.id })
    }

    @Test fun streamFailuresBecomeMessages() = runBlocking {
        answers += MockResponse().setResponseCode(404)
        // A 404 maps to the not-available message.
        assertEquals("Stream not available yet", Repository.stream("1").error)
        // With the server down the request cannot connect, which maps to the connection message.
        server.shutdown()
        assertEquals("Couldn't load stream. Check your connection.", Repository.stream("1").error)
    }

    @Test fun adImagesGetAnAbsoluteUrl() = runBlocking {
        answers += json("""{"byType": {"banner": [{"id": "1", "imageUrl": "/img/a.png"}, {"id": "2", "imageUrl": "https://cdn.example/b.png"}]}}""")
        // A relative path gets the media host prefixed, and an absolute URL is kept as it is.
        assertEquals(listOf("https://media-host.example/img/a.png", "https://cdn.example/b.png"),
            Repository.mobileAds().getValue("banner").map { it.imageUrl })
    }
}
