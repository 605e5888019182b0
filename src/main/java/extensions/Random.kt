/*
 * Produces random UUID strings and hex colour strings.
 */
package extensions

import kotlin.random.Random
import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid
import unnamed.Constants

@OptIn(ExperimentalUuidApi::class)
fun getRandomID(): String {
    return Uuid.random().toString()
}

fun getRandomColor(alpha: String = "FF"): String{
    // Builds "#", the alpha, then three pairs drawn from HEX_VALID_VALUES, e.g. "#FF" plus
    // "A1B2C3".
    return "#${alpha}${
        (1..3).joinToString(""){
            "${Constants.Regex.HEX_VALID_VALUES.random(Random)}${Constants.Regex.HEX_VALID_VALUES.random(Random)}"
        }
    }"
}
