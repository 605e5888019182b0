/*
 * Exposes composable screen and window sizes, each seeded by a direct read and refreshed through
 * rememberSize when the window resizes.
 */
@file:JvmName("DeviceKt")

package unnamed

import androidx.compose.runtime.Composable
import model.ScreenSize
import model.WindowSize

@Composable
fun rememberScreenSize(): ScreenSize {
    return rememberSize(Device.getScreenSize()) { Device.getScreenSize() }
}

@Composable
fun rememberWindowSize(): WindowSize {
    return rememberSize(Device.getWindowSize()) { Device.getWindowSize() }
}
