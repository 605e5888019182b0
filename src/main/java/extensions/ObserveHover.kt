/*
 * Collects interactions until cancelled, passing true on hover enter and false on exit to the
 * callback the State holds then; other interactions are ignored.
 */
package extensions

import androidx.compose.foundation.interaction.HoverInteraction
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.State

suspend fun observeHover(
    interactionSource: MutableInteractionSource,
    onHoverState: State<(Boolean) -> Unit>
) {
    interactionSource.interactions.collect { interaction ->
        when (interaction) {
            is HoverInteraction.Enter -> onHoverState.value(true)
            is HoverInteraction.Exit -> onHoverState.value(false)
        }
    }
}
