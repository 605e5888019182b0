/*
 * Holds a snackbar message and an optional action; null means no action button.
 */
package model

data class SnackBarEvent(
    val message: String,
    val action: SnackBarAction? = null
)
