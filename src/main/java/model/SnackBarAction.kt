/*
 * Binds a label to a suspend action, which must run inside a coroutine.
 */
package model

data class SnackBarAction(
    val name: String,
    val action: suspend () -> Unit
)
