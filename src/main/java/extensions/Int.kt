/*
 * Small helpers for parity, time units and offset cross products.
 */
package extensions

import androidx.compose.ui.geometry.Offset

fun Int.isOdd(): Boolean {
    // Negative odd numbers give remainder -1, still odd.
    return (this%2) != 0
}
fun Long.toSeconds(): Float {
    return this / 1000f
}

fun Float.toMilliseconds(): Long {
    return (this * 1000).toLong()
}

// 2D cross product of two offsets
fun Offset.cross(other: Offset): Float {
    return x * other.y - y * other.x
}
