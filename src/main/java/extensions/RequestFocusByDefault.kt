/*
 * Asks the given FocusRequester for focus as soon as it is called.
 */
package extensions

import androidx.compose.ui.focus.FocusRequester

fun requestFocusByDefault(focusRequester: FocusRequester) {
    focusRequester.requestFocus()
}
