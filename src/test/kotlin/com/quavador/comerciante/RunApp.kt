package com.quavador.comerciante

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import stubs.ProductWebhookStub

/**
 * The host's part, not a test (left out of `mvn test`): starts the app under Robolectric with the
 * stand-ins, prints the texts of its first screen and saves a picture of it as target/app-start.png.
 * Run: mvn test -Dtest=RunApp
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RunApp {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        val webhook = ProductWebhookStub("local-token")
        System.setProperty("comerciante.webhook.url", webhook.url)
        System.setProperty("comerciante.webhook.token", "local-token")
        rule.waitForIdle()
        // Gives the node's own Text values, or none when it has no Text, followed by those of its
        // children depth-first, so the printed order follows the tree.
        fun texts(node: SemanticsNode): List<String> =
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
                node.children.flatMap(::texts)
        // More than one root can match, for example a popup next to the main content, so every
        // root's texts are printed.
        rule.onAllNodes(isRoot()).fetchSemanticsNodes().flatMap(::texts).forEach { println("| $it") }
        val view = rule.activity.window.decorView
        // The bitmap takes the decor view's measured size, so it shows the whole window after
        // layout.
        val picture = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(picture))
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        File("target/app-start.png").outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture: target/app-start.png")
        webhook.close()
    }
}
