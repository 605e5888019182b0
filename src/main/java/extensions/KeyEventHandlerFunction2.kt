/*
 * Calls the lambda currently stored in the State for every key event and passes back its Boolean.
 */
package extensions

import androidx.compose.runtime.State
import androidx.compose.ui.input.key.KeyEvent

class KeyEventHandlerFunction2(
    private val keyEventHandler: State<(KeyEvent) -> Boolean>
) : (KeyEvent) -> Boolean {
    override fun invoke(keyEvent: KeyEvent): Boolean {
        return keyEventHandler.value(keyEvent)
    }
}
