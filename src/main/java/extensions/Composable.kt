/*
 * Gives Compose code window-shape checks, modifiers for keys, clicks, press and release, hover,
 * focus and rotated layout, plus lifecycle-bound flow collection and a network image. The pointer,
 * hover and key helpers store their callbacks with rememberUpdatedState, so a coroutine or handler
 * started once still calls the newest lambda. AsyncImage loads bytes through loadImage, which
 * checks a URL-keyed cache shared by every AsyncImage before using the shared client. It then
 * turns the bytes into a bitmap with unnamed.Image.toBitmap and caches the result.
 */
package extensions

import androidx.compose.foundation.Image
import androidx.compose.foundation.Indication
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.onInterceptKeyBeforeSoftKeyboard
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import io.ktor.client.HttpClient
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.get
import io.ktor.client.statement.bodyAsBytes
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import model.PlatformType
import unnamed.Device

/**
 * One client serves every image load in the process.
 */
private val imageClient = HttpClient { install(ContentNegotiation) }
/**
 * Entries are only added in this file, so once a URL loads, later calls with the same exact string
 * skip the request.
 */
private val imageCache = mutableMapOf<String, ImageBitmap>()
/**
 * The comparison is strict, so a square window counts as not landscape.
 */
fun isLandscape(): Boolean {
    val window = Device.getWindowSize()
    return window.width > window.height
}
/**
 * Needs Android or iOS and a shorter side of at least 600 dp, so an 800 by 599 dp window fails
 * because its minimum is 599.
 */
fun isTablet(): Boolean {
    val window = Device.getWindowSize()
    return Device.getPlatformType() in listOf(
        PlatformType.ANDROID, PlatformType.IOS
    ) && minOf(window.widthDp, window.heightDp) >= 600.dp
}

@Composable
fun Modifier.onInterceptAllKeyEvents(
    onKeyEvent: (KeyEvent) -> Boolean
) = composed {
    val keyEventHandler = rememberUpdatedState(onKeyEvent)
    // Both remembers are keyed on the state holder, which rememberUpdatedState keeps the same
    // across recompositions, so each handler object is built once per composed modifier.
    val previewKeyHandler = remember(keyEventHandler) {
        KeyEventHandlerFunction1(keyEventHandler)
    }
    val softKeyboardKeyHandler = remember(keyEventHandler) {
        KeyEventHandlerFunction2(keyEventHandler)
    }
    // The same callback is attached to the preview pass and to the soft-keyboard interception.
    onPreviewKeyEvent(previewKeyHandler)
        .onInterceptKeyBeforeSoftKeyboard(softKeyboardKeyHandler)
}

/**
 * Default indication is null, so clickable draws no press feedback unless one is passed.
 */
@Composable
fun Modifier.onClick(
    enabled: Boolean = true,
    interactionSource: MutableInteractionSource? = remember { MutableInteractionSource() },
    indication: Indication? = null,
    onClick: () -> Unit
) = composed {
    clickable(
        interactionSource = interactionSource,
        indication = indication,
        enabled = enabled,
        onClick = onClick
    )
}

// onDown reports whether the press outlasted the long-press timeout
@Composable
fun Modifier.onDownAndUp(
    onDown: (overTimeout: Boolean) -> Unit,
    onUp: () -> Unit
): Modifier {
    // The pointer loop starts once, so it reads the newest callbacks through these states.
    val currentOnDown by rememberUpdatedState(onDown)
    val currentOnUp by rememberUpdatedState(onUp)
    // The Unit key means the loop is never restarted by recomposition.
    return pointerInput(Unit) {
        awaitPointerEventScope {
            while (true) {
                // Presses already consumed by children still start a cycle.
                awaitFirstDown(requireUnconsumed = false)
                // The result is null both when the timeout passes and when the gesture is
                // cancelled first. With a 500 ms timeout, a release at 200 ms gives onDown(false)
                // and then onUp right after the release. A hold of 700 ms gives onDown(true) at
                // 500 ms and onUp at 700 ms.
                val up = withTimeoutOrNull(viewConfiguration.longPressTimeoutMillis) {
                    waitForUpOrCancellation()
                }
                currentOnDown(up == null)
                // Only the long-press path waits again for the release.
                if (up == null) waitForUpOrCancellation()
                currentOnUp()
            }
        }
    }
}

@Composable
fun Modifier.onHover(
    icon: PointerIcon = PointerIcon.Default,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    onHover: (Boolean) -> Unit
) = composed {
    val onHoverState = rememberUpdatedState(onHover)
    // Observation restarts only when a different interactionSource is passed.
    LaunchedEffect(interactionSource) {
        observeHover(interactionSource, onHoverState)
    }
    pointerHoverIcon(icon)
        .hoverable(
            interactionSource = interactionSource
        )
}

@Composable
fun Modifier.focusedByDefault(
    focusRequester: FocusRequester = remember { FocusRequester() }
): Modifier = composed {
    // Runs once on entering composition. Passing another focusRequester later attaches it below
    // but does not request focus again.
    LaunchedEffect(Unit) {
        requestFocusByDefault(focusRequester)
    }
    focusRequester(focusRequester)
}

@Composable
fun Modifier.clearFocusOnTapOutside(onClearFocus: () -> Unit): Modifier {
    val focusManager = LocalFocusManager.current
    val currentOnClearFocus by rememberUpdatedState(onClearFocus)
    // The Unit key keeps the first detector running, so the focusManager used is the one read when
    // it started.
    return pointerInput(Unit) {
        detectTapGestures(onTap = {
            focusManager.clearFocus()
            currentOnClearFocus()
        })
    }
}

// When the receiver is true the second layer is drawn beneath the first one
@Composable
fun Boolean.switchableContents(
    firstLayer: @Composable () -> Unit,
    secondLayer: @Composable () -> Unit
) {
    // Order of calls decides draw order. In a stacking parent such as a Box, the later call draws
    // on top.
    if (this) {
        secondLayer()
        firstLayer()
    } else {
        firstLayer()
        secondLayer()
    }
}

// Swaps the measured width and height so rotated content fits its bounds
fun Modifier.vertical() = layout { measurable, constraints ->
    val placeable = measurable.measure(constraints)
    // Constraints reach the child unswapped. A child measured 100 by 40 reports 40 by 100 and is
    // placed at x = -30, y = 30, which centers it in the swapped box.
    layout(placeable.height, placeable.width) {
        placeable.place(
            x = -(placeable.width - placeable.height) / 2,
            y = -(placeable.height - placeable.width) / 2
        )
    }
}

@Composable
fun <T> ObserveAsEvents(
    flow: Flow<T>, vararg keys: Any?, onEvent: (T) -> Unit
) {
    val lifecycleOwner = LocalLifecycleOwner.current
    val lifecycle = lifecycleOwner.lifecycle
    // Collection restarts when the lifecycle or any key changes. repeatOnLifecycle stops it below
    // STARTED and starts it again on return.
    LaunchedEffect(lifecycle, *keys) {
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            flow.collect { onEvent(it) }
        }
    }
}

/**
 * Each channel is flipped in the color's own space and alpha is kept, so opaque red (1, 0, 0)
 * becomes opaque cyan (0, 1, 1).
 */
fun Color.opposite(): Color {
    return Color(
        red = 1f - this.red,
        green = 1f - this.green,
        blue = 1f - this.blue,
        alpha = this.alpha
    )
}

@Composable
fun AsyncImage(
    modifier: Modifier = Modifier,
    url: String?,
    placeholder: Painter,
    contentDescription: String? = null,
    contentScale: ContentScale = ContentScale.Fit,
    colorFilter: ColorFilter? = null,
) {
    // The state survives URL changes, so the previous bitmap stays visible until the new load
    // finishes.
    var imageBitmap by remember { mutableStateOf<ImageBitmap?>(null) }
    LaunchedEffect(url) {
        // A null URL or a failed load sets null, which shows the placeholder.
        imageBitmap = url?.let { imageClient.loadImage(it) }
    }
    Image(
        painter = imageBitmap?.let { BitmapPainter(it) } ?: placeholder,
        contentDescription = contentDescription,
        modifier = modifier,
        contentScale = contentScale,
        colorFilter = colorFilter,
    )
}

private suspend fun HttpClient.loadImage(url: String): ImageBitmap? {
    // An empty body returns null and caches nothing. Failed loads are never cached, so the next
    // call with that URL tries again.
    return imageCache[url] ?: try {
        get(url).bodyAsBytes().takeIf { array ->
            array.isNotEmpty()
        }?.let {
            unnamed.Image.toBitmap(it).also { bitmap ->
                imageCache[url] = bitmap
            }
        }
    } catch (e: CancellationException) {
        // A load cancelled by a new URL must not clear the bitmap that is showing.
        throw e
    } catch (e: Exception) {
        // Any other failure is printed and returns null instead of reaching AsyncImage.
        println("Ktor.client.error.loadImage: ${e.message}")
        null
    }
}
