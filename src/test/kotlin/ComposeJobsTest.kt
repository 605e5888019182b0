import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertHeightIsEqualTo
import androidx.compose.ui.test.assertIsFocused
import androidx.compose.ui.test.assertIsNotFocused
import androidx.compose.ui.test.assertWidthIsEqualTo
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.click
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.performMouseInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.toRoute
import extensions.Handler
import extensions.ObserveAsEvents
import extensions.SnackBarController
import extensions.awaitDownAndUp
import extensions.clearFocusOnTapOutside
import extensions.fadingEdge
import extensions.focusedByDefault
import extensions.navigateTo
import extensions.observeAsEventsCollect
import extensions.onClick
import extensions.onDownAndUp
import extensions.onHover
import extensions.onInterceptAllKeyEvents
import extensions.rememberCurrentTimeInMillis
import extensions.rememberHandler
import extensions.switchableContents
import extensions.vertical
import extensions.verticalFadingEdge
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import kotlinx.serialization.Serializable
import model.FadeSide
import model.SnackBarEvent

@Serializable
object Home

@Serializable
data class Detail(val id: Int)

@OptIn(ExperimentalTestApi::class)
class ComposeJobsTest {

    @Test
    fun pointerAndKeyInputReachTheirHandlers() = runComposeUiTest {
        val log = mutableListOf<String>()
        setContent {
            Column {
                Box(Modifier.size(40.dp).testTag("click").onClick { log += "click" })
                Box(Modifier.size(40.dp).testTag("press").onDownAndUp({ log += "down $it" }, { log += "up" }))
                Box(Modifier.size(40.dp).testTag("hover").onHover { log += "hover $it" })
                Box(Modifier.size(40.dp).testTag("await").pointerInput(Unit) {
                    awaitPointerEventScope { awaitDownAndUp({ log += "await $it" }, { log += "await up" }) }
                })
                Box(Modifier.size(40.dp).testTag("keys")
                    .onInterceptAllKeyEvents { if (it.type == KeyEventType.KeyDown) log += "key ${it.key}"; false }
                    .focusedByDefault()
                    .focusable())
            }
        }
        onNodeWithTag("keys").assertIsFocused().performKeyInput { pressKey(Key.A) }
        onNodeWithTag("click").performClick()
        onNodeWithTag("press").performTouchInput { click() }
        onNodeWithTag("press").performTouchInput { longClick() }
        onNodeWithTag("hover").performMouseInput { enter(center); exit() }
        onNodeWithTag("await").performTouchInput { down(center); up() }
        assertEquals(
            listOf(
                "key ${Key.A}", "click", "down false", "up", "down true", "up", "hover true", "hover false",
                "await true", "await up"
            ),
            log
        )
    }

    @Test
    fun tapOutsideClearsFocus() = runComposeUiTest {
        var cleared = 0
        setContent {
            Box(Modifier.size(100.dp).testTag("outside").clearFocusOnTapOutside { cleared++ }) {
                Box(Modifier.size(20.dp).testTag("field").focusedByDefault().focusable())
            }
        }
        onNodeWithTag("field").assertIsFocused()
        onNodeWithTag("outside").performTouchInput { click(bottomRight) }
        onNodeWithTag("field").assertIsNotFocused()
        assertEquals(1, cleared)
    }

    @Test
    fun verticalSwapsSizeAndSwitchableContentsOrdersLayers() = runComposeUiTest {
        var secondBeneath by mutableStateOf(false)
        setContent {
            Column {
                Box(Modifier.testTag("rotated").vertical()) { Box(Modifier.size(200.dp, 50.dp)) }
                Box(Modifier.size(10.dp).testTag("layers")) {
                    secondBeneath.switchableContents(
                        firstLayer = { Box(Modifier.fillMaxSize().background(Color.Red)) },
                        secondLayer = { Box(Modifier.fillMaxSize().background(Color.Blue)) }
                    )
                }
            }
        }
        onNodeWithTag("rotated").assertWidthIsEqualTo(50.dp).assertHeightIsEqualTo(200.dp)
        assertEquals(Color.Blue, pixel("layers", top = false))
        secondBeneath = true
        assertEquals(Color.Red, pixel("layers", top = false))
    }

    @Test
    fun fadingEdgesShowOnlyWhereTheListCanScroll() {
        val scroll = ScrollState(0)
        runComposeUiTest {
            setContent {
                Column(
                    Modifier.size(40.dp, 100.dp).testTag("list")
                        .verticalFadingEdge(scroll, color = Color.Blue, height = 20.dp)
                        .verticalScroll(scroll)
                ) {
                    Box(Modifier.size(40.dp, 300.dp).background(Color.Red))
                }
            }
            assertEquals(Color.Red, pixel("list", top = true))
            assertTrue(pixel("list", top = false).blue > 0.9f)
            runOnIdle { runBlocking { scroll.scrollTo(scroll.maxValue) } }
            assertTrue(pixel("list", top = true).blue > 0.9f)
            assertEquals(Color.Red, pixel("list", top = false))
        }
        assertFailsWith<IllegalArgumentException> {
            runComposeUiTest {
                setContent { Box(Modifier.fadingEdge(arrayOf(FadeSide.TOP), Color.Blue, 0.dp, true, null)) }
            }
        }
    }

    @Test
    fun navigateToPushesOrReplacesTypedRoutes() = runComposeUiTest {
        lateinit var nav: NavHostController
        lateinit var withoutGraph: NavHostController
        setContent {
            withoutGraph = rememberNavController()
            nav = rememberNavController()
            NavHost(nav, startDestination = Home) {
                composable<Home> { Text("home") }
                composable<Detail> { Text("detail ${it.toRoute<Detail>().id}") }
            }
        }
        runOnIdle { nav.navigateTo(Detail(1)) }
        onNodeWithText("detail 1").assertExists()
        runOnIdle { nav.navigateTo(Detail(2), replace = true) }
        onNodeWithText("detail 2").assertExists()
        runOnIdle { nav.popBackStack() }
        onNodeWithText("home").assertExists()
        runOnIdle { withoutGraph.navigateTo(Detail(3)) }
        assertNull(withoutGraph.currentBackStackEntry)
    }

    @Test
    fun snackBarEventsAreCollectedWhileStarted() = runComposeUiTest {
        val owner = object : LifecycleOwner {
            override val lifecycle = LifecycleRegistry.createUnsafe(this)
        }
        owner.lifecycle.currentState = Lifecycle.State.CREATED
        val messages = mutableListOf<String>()
        var starts = 0
        var recompositions by mutableStateOf(0)
        setContent {
            CompositionLocalProvider(LocalLifecycleOwner provides owner) {
                Text("$recompositions")
                ObserveAsEvents(SnackBarController.events.onStart { starts++ }) { messages += it.message }
            }
        }
        CoroutineScope(Dispatchers.Default).launch {
            SnackBarController.sendEvent(SnackBarEvent("saved"))
        }
        Thread.sleep(200)
        waitForIdle()
        assertTrue(messages.isEmpty())
        runOnIdle { owner.lifecycle.currentState = Lifecycle.State.STARTED }
        waitUntil(timeoutMillis = 5_000) { messages == listOf("saved") }
        runOnIdle { recompositions++ }
        waitForIdle()
        assertEquals(1, starts)
    }

    @Test
    fun observeAsEventsCollectHandsOnTheEvent() = runBlocking {
        val messages = mutableListOf<String>()
        val collector = launch { observeAsEventsCollect(SnackBarController.events) { messages += it.message } }
        SnackBarController.sendEvent(SnackBarEvent("one"))
        yield()
        collector.cancel()
        assertEquals(listOf("one"), messages)
    }

    @Test
    fun rememberedHandlerAndClockFollowTheFrameClock() = runComposeUiTest {
        lateinit var handler: Handler
        var now = 0L
        val ran = mutableListOf<Int>()
        setContent {
            handler = rememberHandler()
            now = rememberCurrentTimeInMillis()
        }
        val first = now
        runOnIdle { (1..3).forEach { i -> handler.postDelayedAndRemovePreviousCall(500) { ran += i } } }
        Thread.sleep(5)
        mainClock.advanceTimeBy(1_100)
        assertEquals(listOf(3), ran)
        assertTrue(now > first)
        assertFailsWith<IllegalArgumentException> {
            runComposeUiTest { setContent { rememberCurrentTimeInMillis(999) } }
        }
    }

    private fun ComposeUiTest.pixel(tag: String, top: Boolean) =
        onNodeWithTag(tag).captureToImage().toPixelMap().let { it[it.width / 2, if (top) 0 else it.height - 1] }
}
