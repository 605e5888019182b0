/*
 * Creates a preferences DataStore whose file sits in a per-user application data folder chosen by
 * operating system name, creating that folder first if it is absent.
 */
package unnamed

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import java.io.File
import okio.Path.Companion.toPath

fun getDataStore(
    appName: String,
    fileName: String
): DataStore<Preferences> {
    synchronized(Any()) {
        val os = System.getProperty("os.name").lowercase()
        val userHome = System.getProperty("user.home")
        // Per-platform application data directory
        val appDir = when {
            // Uses APPDATA when set; otherwise falls back to the roaming folder under the user's
            // home.
            os.contains("win") -> System.getenv("APPDATA")?.let { File(it, appName) }
                ?: File(userHome, "AppData/Roaming/$appName")
            os.contains("mac") -> File(userHome, "Library/Application Support/$appName")
            else -> System.getenv("XDG_DATA_HOME")?.let { File(it, appName) }
                ?: File(userHome, ".local/share/$appName")
        }
        if (!appDir.exists()) appDir.mkdirs()
        // For example, appName "App" and fileName "settings" on Linux without XDG_DATA_HOME give
        // ~/.local/share/App/settings.preferences_pb as an absolute path.
        val dataStoreFilePath = File(appDir, "$fileName.preferences_pb").absolutePath
        return PreferenceDataStoreFactory.createWithPath(produceFile = { dataStoreFilePath.toPath() })
    }
}
