import java.io.File
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import model.MailInfo
import unnamed.DataStoreManager
import unnamed.Launcher

class SettingsAndLauncherTest {

    @Test
    fun settingsKeepEveryKeyTypeInTheAppFolder() = runBlocking {
        val settings = DataStoreManager("settings-test")
        settings.putPreference("count", 3)
        settings.putPreference("big", 5_000_000_000L)
        settings.putPreference("ratio", 0.25)
        settings.putPreference("scale", 1.5f)
        settings.putPreference("dark", true)
        settings.putPreference("name", "ann")
        settings.putPreference("tags", setOf("a", "b"))
        assertEquals(3, settings.getPreference("count", 0).first())
        assertEquals(5_000_000_000L, settings.getPreference("big", 0L).first())
        assertEquals(0.25, settings.getPreference("ratio", 0.0).first())
        assertEquals(1.5f, settings.getPreference("scale", 0f).first())
        assertEquals(true, settings.getPreference("dark", false).first())
        assertEquals("ann", settings.getPreference("name", "").first())
        assertEquals(setOf("a", "b"), settings.getPreference("tags", emptySet<String>()).first())
        assertEquals(-1, settings.getPreference("absent", -1).first())
        assertTrue(File(System.getenv("XDG_DATA_HOME"), "settings-test/settings_preferences.preferences_pb").length() > 0)

        settings.removePreference<Int>("count")
        assertEquals(0, settings.getPreference("count", 0).first())
        assertEquals("ann", settings.getPreference("name", "").first())
        settings.clearAllPreferences()
        assertEquals("none", settings.getPreference("name", "none").first())
    }

    @Test
    fun launcherHandsUrisToTheDesktop() {
        val log = File(System.getenv("LAUNCHER_STUB_LOG")).apply { delete() }
        Launcher.openURL("https://example.com/page?q=1")
        Launcher.openInboxApp(MailInfo(to = listOf("ann@example.com"), subject = "Hi there"))
        Launcher.openShareSheet("https://example.com/shared")
        Launcher.openInboxApp(null)
        Launcher.openShareSheet("Shared text")
        val end = System.currentTimeMillis() + 10_000
        while ((if (log.exists()) log.readLines().size else 0) < 5 && System.currentTimeMillis() < end) Thread.sleep(50)
        assertEquals(
            setOf(
                "https://example.com/page?q=1",
                "mailto:ann@example.com?subject=Hi%20there",
                "https://example.com/shared",
                "mailto:?",
                "mailto:?body=Shared%20text"
            ),
            log.readLines().toSet()
        )
    }
}
