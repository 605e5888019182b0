/*
 * Pairs a screen's Int width and height with matching Dp sizes.
 */
package model

import androidx.compose.ui.unit.Dp

data class ScreenSize(
    val width: Int,
    val height: Int,
    val widthDp: Dp,
    val heightDp: Dp
)
