/*
 * Groups shared patterns for checking hex color text and email addresses.
 */
package unnamed

object Constants {
    object Regex {
        const val HEX_VALID_VALUES = "0123456789abcdefABCDEF"
        /**
         * Matches 3 to 8 hex digits with no leading #.
         */
        val HEX_COLOR_REGEX = kotlin.text.Regex("^[0-9A-Fa-f]{3,8}$")
        val emailAddressRegex = "^[a-zA-Z0-9+._%\\-]+@[a-zA-Z0-9\\-]+(\\.[a-zA-Z0-9\\-]+)*\$"
            .toRegex()
    }
}
