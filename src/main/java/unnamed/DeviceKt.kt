@file:JvmName("DeviceKt")

package unnamed

import androidx.compose.runtime.Composable
import model.ScreenSize
import model.WindowSize

@Composable
fun rememberScreenSize(): ScreenSize {
    // Read directly so the first frame has a size before the effect refetches.
    val screenSize = Device.getScreenSize()
    return rememberSize(screenSize) { Device.getScreenSize() }
}

@Composable
fun rememberWindowSize(): WindowSize {
    val windowSize = Device.getWindowSize()
    return rememberSize(windowSize) { Device.getWindowSize() }
}
