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
     * Sharing opens a URI such as a web link; other text, which has no scheme to open, goes into a
     * mail draft.
     */
    fun openShareSheet(content: String) =
        if (runCatching { URI(content).isAbsolute }.getOrDefault(false)) openURL(content)
        else openInboxApp(MailInfo(body = content))
}
