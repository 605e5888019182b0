/*
 * Decodes encoded image bytes with Skia into a Compose ImageBitmap for display.
 */
package unnamed

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toComposeImageBitmap

internal object Image {

    fun toBitmap(byteArray: ByteArray): ImageBitmap =
        org.jetbrains.skia.Image.makeFromEncoded(byteArray).toComposeImageBitmap()
}
