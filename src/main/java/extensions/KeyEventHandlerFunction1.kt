/*
 * Forwards each key event to the handler the State holds at call time and returns that handler's
 * result.
 */
package extensions

import androidx.compose.runtime.State
import androidx.compose.ui.input.key.KeyEvent

class KeyEventHandlerFunction1(
    private val keyEventHandler: State<(KeyEvent) -> Boolean>
) : (KeyEvent) -> Boolean {
    override fun invoke(keyEvent: KeyEvent): Boolean {
        return keyEventHandler.value(keyEvent)
    }
}
