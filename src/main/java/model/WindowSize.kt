/*
 * Holds the same four fields as ScreenSize, but for a window's size.
 */
package model

import androidx.compose.ui.unit.Dp

data class WindowSize(
    val width: Int,
    val height: Int,
    val widthDp: Dp,
    val heightDp: Dp,
)
