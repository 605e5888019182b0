/*
 * Reports desktop screen and window sizes in both pixels and dp, always says there is no vibrator,
 * and names the platform as desktop. One DPI-based scale, read once when the object loads,
 * converts between units in both directions: screen sizes start as pixels and are divided down to
 * dp, while window sizes start as AWT sizes treated as dp and are multiplied up to pixels.
 */
package unnamed

import androidx.compose.ui.unit.dp
import java.awt.Dimension
import java.awt.GraphicsEnvironment
import java.awt.Toolkit
import java.awt.Window
import model.PlatformType
import model.ScreenSize
import model.WindowSize

internal object Device {

    // Ratio of the screen resolution to the 96 DPI baseline
    private val scaleFactor = Toolkit.getDefaultToolkit().screenResolution / 96f

    fun getScreenSize(): ScreenSize {
        val displayMode = GraphicsEnvironment.getLocalGraphicsEnvironment()
            .defaultScreenDevice.displayMode
        // For example, 2880 pixels at a scale of 1.5 gives 1920 dp.
        val density = 1 / scaleFactor
        return ScreenSize(
            width = displayMode.width,
            height = displayMode.height,
            widthDp = (displayMode.width * density).dp,
            heightDp = (displayMode.height * density).dp
        )
    }

    fun getWindowSize(): WindowSize {
        // Only the first AWT window is read, and 0 by 0 is reported when no window exists.
        val size = Window.getWindows().firstOrNull()?.size ?: Dimension(0, 0)
        // For example, a width of 800 at scale 1.5 gives 1200 pixels.
        return WindowSize(
            width = (size.width * scaleFactor).toInt(),
            height = (size.height * scaleFactor).toInt(),
            widthDp = size.width.dp,
            heightDp = size.height.dp
        )
    }

    fun hasVibrator(): Boolean = false

    fun getPlatformType(): PlatformType = PlatformType.DESKTOP
}
