/*
 * Loops over pointer gestures until cancelled, reporting each press with onDown(true), then onUp
 * on release.
 */
package extensions

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.ui.input.pointer.AwaitPointerEventScope

suspend fun AwaitPointerEventScope.awaitDownAndUp(
    onDown: (Boolean) -> Unit,
    onUp: () -> Unit
) {
    while (true) {
        awaitFirstDown()
        onDown(true)
        // A null result means the gesture was cancelled, so onDown(false) resets the press state.
        if (waitForUpOrCancellation() != null) {
            onUp()
        } else {
            onDown(false)
        }
    }
}
