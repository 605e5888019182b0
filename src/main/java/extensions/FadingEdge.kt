/*
 * Adds Compose modifiers that paint a gradient over one or more edges of a component, from a solid
 * color to transparent, after the content is drawn, so the content seems to fade out there.
 * fadingEdge works out the band thickness, optionally animating it between zero and the requested
 * size, and getFadeOffsets gives each side's gradient direction. The one-side wrappers fix the
 * side and default to the theme background, and the scroll variants show each edge only while the
 * scroll state can still move toward it.
 */
package extensions

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import model.FadeSide

fun Modifier.fadingEdge(
    sides: Array<FadeSide>,
    color: Color,
    width: Dp,
    isVisible: Boolean,
    spec: AnimationSpec<Dp>?
) = composed {
    // The check runs on every composition, so a zero or negative width fails at once rather than
    // when drawing.
    require(width > 0.dp) { "Invalid fade width: Width must be greater than 0" }

    // Only when a spec is given does the width animate toward the requested width (visible) or 0
    // dp (hidden); a null spec leaves this null and the edge switches instantly.
    val dynamicWidth = spec?.let {
        animateDpAsState(
            targetValue = if(isVisible) width else 0.dp,
            animationSpec = it,
            label = "Fade width"
        ).value
    }

    // The animated width is a remember key, so during an animation a new draw lambda is built for
    // each new width value.
    val fadingGradient: ContentDrawScope.() -> Unit = remember(sides, isVisible, width, dynamicWidth, color) {
        {
            // Content is drawn first so the gradient rectangles are painted over it.
            drawContent()

            sides.forEach { side ->
                val (start, end) = getFadeOffsets(size, side)

                val staticWidth = if(isVisible) width.toPx() else 0f
                // The animated width, when present, wins over the static one, which depends only
                // on isVisible.
                val currentWidth = dynamicWidth?.toPx() ?: staticWidth

                // The band thickness becomes a fraction of the dimension the gradient runs along,
                // e.g. 50 dp at density 2 is 100 px, which over a 400 px tall box gives a TOP stop
                // of 0.25.
                val fractionPosition = when (side) {
                    FadeSide.LEFT, FadeSide.RIGHT -> currentWidth / size.width
                    FadeSide.BOTTOM, FadeSide.TOP -> currentWidth / size.height
                }

                // The rectangle covers the whole component, but the gradient is fully transparent
                // past the fraction stop, so only the band near the edge is tinted; a fraction of
                // 0 shrinks that band to zero width.
                drawRect(
                    brush = Brush.linearGradient(
                        0f to color,
                        fractionPosition to Color.Transparent,
                        start = start,
                        end = end
                    ),
                    size = size
                )
            }
        }
    }

    drawWithContent(fadingGradient)
}

/**
 * The first offset is the faded edge and the second is the opposite edge, so gradient stop 0 sits
 * on the chosen side and stop 1 spans the full width or height.
 */
private fun getFadeOffsets(size: Size, side: FadeSide): Pair<Offset, Offset> {
    return when(side) {
        FadeSide.LEFT -> Pair(Offset.Zero, Offset(size.width, 0f))
        FadeSide.RIGHT -> Pair(Offset(size.width, 0f), Offset.Zero)
        FadeSide.BOTTOM -> Pair(Offset(0f, size.height), Offset.Zero)
        FadeSide.TOP -> Pair(Offset.Zero, Offset(0f, size.height))
    }
}

/**
 * The height is passed to fadingEdge's width parameter, since for top and bottom edges it is
 * measured vertically.
 */
@Composable
fun Modifier.topFadingEdge(
    color: Color = MaterialTheme.colorScheme.background,
    isVisible: Boolean = true,
    height: Dp = 50.dp,
    spec: AnimationSpec<Dp>? = null
) = fadingEdge(
    sides = arrayOf(FadeSide.TOP),
    color = color,
    width = height,
    isVisible = isVisible,
    spec = spec
)

@Composable
fun Modifier.bottomFadingEdge(
    color: Color = MaterialTheme.colorScheme.background,
    isVisible: Boolean = true,
    height: Dp = 50.dp,
    spec: AnimationSpec<Dp>? = null
) = fadingEdge(
    sides = arrayOf(FadeSide.BOTTOM),
    color = color,
    width = height,
    isVisible = isVisible,
    spec = spec
)

@Composable
fun Modifier.leftFadingEdge(
    color: Color = MaterialTheme.colorScheme.background,
    isVisible: Boolean = true,
    width: Dp = 50.dp,
    spec: AnimationSpec<Dp>? = null
) = fadingEdge(
    sides = arrayOf(FadeSide.LEFT),
    color = color,
    width = width,
    isVisible = isVisible,
    spec = spec
)

@Composable
fun Modifier.rightFadingEdge(
    color: Color = MaterialTheme.colorScheme.background,
    isVisible: Boolean = true,
    width: Dp = 50.dp,
    spec: AnimationSpec<Dp>? = null
) = fadingEdge(
    sides = arrayOf(FadeSide.RIGHT),
    color = color,
    width = width,
    isVisible = isVisible,
    spec = spec
)

/**
 * The top edge is shown only while content can scroll backward and the bottom only while it can
 * scroll forward; both read the same scroll state.
 */
@Composable
fun Modifier.verticalFadingEdge(
    scrollState: ScrollableState,
    color: Color = MaterialTheme.colorScheme.background,
    height: Dp = 50.dp,
    spec: AnimationSpec<Dp>? = null
) = this
    .topFadingEdge(
        color = color,
        isVisible = scrollState.canScrollBackward,
        height = height,
        spec = spec
    )
    .bottomFadingEdge(
        color = color,
        isVisible = scrollState.canScrollForward,
        height = height,
        spec = spec
    )

/**
 * Same as the vertical form: left follows backward scrolling and right follows forward scrolling.
 */
@Composable
fun Modifier.horizontalFadingEdge(
    scrollState: ScrollableState,
    color: Color = MaterialTheme.colorScheme.background,
    width: Dp = 50.dp,
    spec: AnimationSpec<Dp>? = null
) = this
    .leftFadingEdge(
        color = color,
        isVisible = scrollState.canScrollBackward,
        width = width,
        spec = spec
    )
    .rightFadingEdge(
        color = color,
        isVisible = scrollState.canScrollForward,
        width = width,
        spec = spec
    )
