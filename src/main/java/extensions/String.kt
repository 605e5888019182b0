/*
 * Adds String helpers for form checks, null or blank fallbacks, word capitalizing, hex color
 * parsing and inverting, and percent-encoding. Each works alone on its receiver, and the email and
 * hex checks use patterns from Constants.Regex.
 */
package extensions

import androidx.compose.ui.graphics.Color
import unnamed.Constants

fun String.splitCapitalized(): String {
    // Splitting on single spaces keeps the empty words that runs of spaces produce, so the spacing
    // survives.
    return this.split(" ").joinToString(" ") { word ->
        if (word.isNotEmpty()) word[0].uppercase() + word.substring(1) else word
    }
}

fun String.isNameValid(): Boolean {
    // A string of two spaces also passes.
    return this.length >= 2 && this.all { it.isLetterOrDigit() || it.isWhitespace() }
}

fun String.isEmailValid(): Boolean {
    return Constants.Regex.emailAddressRegex.matches(this)
}


fun String.isPasswordValid(): Boolean {
    // At least seven characters, so "Abc1234" passes but "Abc123" fails.
    return this.length > 6 &&
            this.any { it.isDigit() } &&
            this.any { it.isUpperCase() } &&
            this.any { it.isLowerCase() } &&
            this.none { it.isWhitespace() }
}

inline fun String?.ifNullOrEmpty(defaultValue: () -> String): String {
    return if (this.isNullOrEmpty()) defaultValue() else this
}

inline fun String?.ifNullOrBlank(defaultValue: () -> String): String {
    return if (this.isNullOrBlank()) defaultValue() else this
}

inline fun String?.ifNullOrNullStringOrBlank(defaultValue: () -> String): String {
    return if (this.isNullOrBlank() || this == "null") defaultValue() else this
}

fun String?.isValidURL(): Boolean {
    // Only the scheme prefix is checked, ignoring case, and null gives false.
    return this?.startsWith("http://", ignoreCase = true) == true || this?.startsWith("https://", ignoreCase = true) == true
}

fun String.toColor(defaultColor: Color = Color.Transparent): Color {
    val hex = this.removePrefix("#").trim()

    if (!Constants.Regex.HEX_COLOR_REGEX.matches(hex)) return defaultColor

    val fullHex = when (hex.length) {
        // "F0A" doubles to "FF00AA", then gets opaque alpha as "FFFF00AA".
        3 -> hex.flatMap { listOf(it, it) }.joinToString("").padStart(8, 'F')
        // The first digit is alpha, so "8F0A" becomes "88FF00AA".
        4 -> hex.flatMap { listOf(it, it) }.joinToString("")
        6 -> "FF$hex"
        8 -> hex
        else -> return defaultColor
    }

    val colorLong = fullHex.toLongOrNull(16) ?: return defaultColor

    return Color(colorLong)
}

fun String.invertColorHex(): String {
    val cleanHex = this.removePrefix("#").uppercase()

    require(cleanHex.length == 6 || cleanHex.length == 8) {
        "Color must be in RRGGBB or AARRGGBB format."
    }

    val fullHex = if (cleanHex.length == 6) "FF$cleanHex" else cleanHex

    // The alpha component is kept, the color components are inverted
    val invertedHex = fullHex.chunked(2).mapIndexed { index, component ->
        check(component.all { it in Constants.Regex.HEX_VALID_VALUES }) { "Invalid hex component: $component" }
        // "#102030" returns "#FFEFDFCF". A wrong length throws from require, and a non-hex digit
        // throws from check.
        if (index == 0) component
        else (255 - component.toInt(16))
            .toString(16)
            .padStart(2, '0')
            .uppercase()
    }.joinToString("")

    return "#$invertedHex"
}

fun String.encodeUrl(): String {
    return buildString {
        // Works on the UTF-8 bytes, so "é" gives "%C3%A9".
        for (byte in this@encodeUrl.encodeToByteArray()) {
            // The mask turns negative bytes back into 0..255, so -61 becomes 195 (0xC3).
            val char = (byte.toInt() and 0xFF).toChar()
            // Bytes from 0x80 up map to Latin-1 chars, some of them letters, and the ASCII bound
            // keeps these encoded. The "-_.~" marks pass anyway, because && binds before ||.
            if (char < '\u0080' && char.isLetterOrDigit() || char in "-_.~") {
                append(char)
            } else if (char == ' ') {
                append("%20")
            } else {
                // Any other byte becomes % plus its value in hex, e.g. '/' gives "%2F".
                append("%${char.code.toString(16).uppercase().padStart(2, '0')}")
            }
        }
    }
}
