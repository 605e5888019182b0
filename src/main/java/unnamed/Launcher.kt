package unnamed

import extensions.ifNullOrBlank
import java.awt.Desktop
import java.io.IOException
import java.net.URI
import java.net.URISyntaxException
import model.MailInfo
import model.toMailtoUrl

internal object Launcher {

    fun openURL(url: String) {
        // Does nothing where java.awt.Desktop is unsupported.
        if (!Desktop.isDesktopSupported()) return
        Desktop.getDesktop().browse(URI(url))
    }

    @Throws(IOException::class, URISyntaxException::class)
    fun openInboxApp(mailInfo: MailInfo?) {
        if (!Desktop.isDesktopSupported()) return
        // A null or blank mailto string falls back to an empty "mailto:?" draft.
        val mailtoUri = URI(
            mailInfo
                .toMailtoUrl()
                .ifNullOrBlank { "mailto:?" }
        )
        Desktop.getDesktop().mail(mailtoUri)
    }

    /**
     * Sharing opens the content as a URL in the browser.
     */
    fun openShareSheet(content: String) = openURL(content)
}
