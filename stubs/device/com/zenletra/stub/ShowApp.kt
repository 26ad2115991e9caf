// Stand-in for the device: runs the real SportLiveApp + MainActivity under Robolectric against the backend
// replacement (StubBackend), prints the text on screen and saves a PNG of it (target/screen-N.png).
//   mvn -q test -Dtest=ShowApp [-Ddata=my-data.json] [-Dtap="Live,Arsenal"]
// Each name in -Dtap is tapped in turn (a text or an icon's description), and the screen is shown again.
package com.zenletra.stub

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zenletra.app.MainActivity
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp") // a phone screen
class ShowApp {
    @get:Rule(order = 0) val providers = Providers()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    @Test fun show() {
        settle(rule)
        show("start", 0)
        System.getProperty("tap").orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }.forEachIndexed { i, name ->
            val exact = rule.onAllNodes(hasText(name) or hasContentDescription(name))
            val target = if (exact.fetchSemanticsNodes().isNotEmpty()) exact else rule.onAllNodes(hasText(name, substring = true))
            target.onFirst().performClick()
            settle(rule)
            show("after tapping \"$name\"", i + 1)
        }
    }

    private fun show(title: String, n: Int) {
        println("==== screen $n: $title ====")
        rule.onAllNodes(isRoot()).fetchSemanticsNodes().forEach { printTexts(it) }
        val view = rule.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screen-$n.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("==== saved ${file.absolutePath} ====")
    }

    private fun printTexts(node: SemanticsNode) {
        val texts = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().map { "[$it]" }
        if (texts.isNotEmpty()) println(texts.joinToString(" "))
        node.children.forEach { printTexts(it) }
    }

    /**
     * What a device does before the app's first activity: create the content providers of the manifest
     * (androidx.startup's, which starts the process lifecycle). Robolectric makes them only when asked for.
     */
    class Providers : ExternalResource() {
        override fun before() {
            val app = ApplicationProvider.getApplicationContext<Context>()
            app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers.orEmpty()
                .forEach { app.contentResolver.acquireContentProviderClient(it.authority)?.close() }
        }
    }

    companion object {
        private lateinit var backend: StubBackend

        @JvmStatic @BeforeClass fun startBackend() {
            backend = StubBackend(File(System.getProperty("data") ?: "stubs/backend/sample-data.json")).start()
        }

        @JvmStatic @AfterClass fun stopBackend() = backend.close()

        /**
         * Lets the app run for [steps] turns of the main looper, its clock moving on by 0.1 s each turn, and on
         * (up to four times as long) while the backend has answered in the last 0.3 s.
         */
        fun settle(rule: AndroidComposeTestRule<*, *>, steps: Int = 30) {
            var step = 0
            while (step < steps || (step < 4 * steps && System.currentTimeMillis() - StubBackend.lastAnswerAt < 300)) {
                Thread.sleep(40)
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
                rule.waitForIdle()
                step++
            }
        }
    }
}
