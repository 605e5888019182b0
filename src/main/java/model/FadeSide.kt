/*
 * Names the four edges of a box, one constant per side.
 */
package model

enum class FadeSide {
    LEFT, RIGHT, BOTTOM, TOP
}
