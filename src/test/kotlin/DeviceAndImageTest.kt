import androidx.compose.foundation.layout.size
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.unit.dp
import com.sun.net.httpserver.HttpServer
import extensions.AsyncImage
import extensions.isLandscape
import extensions.isTablet
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicInteger
import javax.imageio.ImageIO
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import model.ScreenSize
import model.WindowSize
import unnamed.rememberScreenSize
import unnamed.rememberWindowSize

@OptIn(ExperimentalTestApi::class)
class DeviceAndImageTest {

    @Test
    fun windowSizeFollowsResizeAndOrientation() {
        var window: WindowSize? = null
        var screen: ScreenSize? = null
        lateinit var composeWindow: ComposeWindow
        SwingUtilities.invokeAndWait {
            composeWindow = ComposeWindow()
            composeWindow.setContent {
                window = rememberWindowSize()
                screen = rememberScreenSize()
            }
            composeWindow.setSize(500, 300)
            composeWindow.isVisible = true
        }
        try {
            awaitTrue { window?.widthDp == 500.dp && window?.heightDp == 300.dp }
            assertTrue(isLandscape())
            assertFalse(isTablet())
            assertTrue(screen!!.width > 0 && screen!!.heightDp > 0.dp)

            SwingUtilities.invokeAndWait { composeWindow.setSize(300, 700) }
            awaitTrue { window?.widthDp == 300.dp && window?.heightDp == 700.dp }
            assertFalse(isLandscape())
        } finally {
            SwingUtilities.invokeAndWait { composeWindow.dispose() }
        }
    }

    @Test
    fun asyncImageLoadsCachesAndKeepsPlaceholderOnFailure() = runComposeUiTest {
        val requests = AtomicInteger()
        val png = ByteArrayOutputStream().also {
            val image = BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB)
            for (x in 0 until 4) for (y in 0 until 4) image.setRGB(x, y, Color.Red.toArgb())
            ImageIO.write(image, "png", it)
        }.toByteArray()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            requests.incrementAndGet()
            val body = if (exchange.requestURI.path == "/red.png") png else "missing".toByteArray()
            exchange.sendResponseHeaders(if (body === png) 200 else 404, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        val base = "http://127.0.0.1:${server.address.port}"
        val url = mutableStateOf("$base/red.png")
        try {
            setContent {
                AsyncImage(
                    modifier = Modifier.size(8.dp).testTag("image"),
                    url = url.value,
                    placeholder = ColorPainter(Color.Blue)
                )
            }
            waitUntil(timeoutMillis = 5_000) { centerColor() == Color.Red }
            url.value = "$base/missing.png"
            waitUntil(timeoutMillis = 5_000) { requests.get() == 2 && centerColor() == Color.Blue }
            url.value = "$base/red.png"
            waitUntil(timeoutMillis = 5_000) { centerColor() == Color.Red }
            assertEquals(2, requests.get())
        } finally {
            server.stop(0)
        }
    }

    private fun ComposeUiTest.centerColor() =
        onNodeWithTag("image").captureToImage().toPixelMap().let { it[it.width / 2, it.height / 2] }

    private fun awaitTrue(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "condition not met in time" }
            Thread.sleep(20)
        }
    }
}
