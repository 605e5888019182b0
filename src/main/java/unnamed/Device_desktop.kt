/*
 * Holds a size in composition state and re-reads it through the given function whenever the window
 * container size changes.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalWindowInfo

@Composable
fun <T> rememberSize(defaultSize: T, fetchSize: () -> T): T {
    // The default counts only on first composition; later calls keep the remembered value.
    var size by remember { mutableStateOf(defaultSize) }

    // Re-fetch whenever the window's container size changes
    LaunchedEffect(LocalWindowInfo.current.containerSize) { size = fetchSize() }

    return size
}
