package example

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import extensions.AsyncImage
import extensions.ObserveAsEvents
import extensions.SnackBarController
import extensions.isEmailValid
import extensions.isLandscape
import extensions.onClick
import extensions.verticalFadingEdge
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import model.MailInfo
import model.SnackBarEvent
import unnamed.DataStoreManager
import unnamed.Launcher
import unnamed.rememberWindowSize

/**
 * One window that joins the library's pieces as an app would. The first argument is an image URL.
 */
fun main(args: Array<String>) = application {
    Window(onCloseRequest = ::exitApplication, title = "Example") {
        MaterialTheme {
            ExampleScreen(args.firstOrNull())
        }
    }
}

@Composable
private fun ExampleScreen(imageUrl: String?) {
    val settings = remember { DataStoreManager("example") }
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    var email by remember { mutableStateOf("") }
    val windowSize = rememberWindowSize()

    // The address kept on the last start
    LaunchedEffect(Unit) { email = settings.getPreference("email", "").first() }
    ObserveAsEvents(SnackBarController.events) { event ->
        scope.launch { snackbarHostState.showSnackbar(event.message) }
    }

    Scaffold(snackbarHost = { SnackbarHost(snackbarHostState) }) { padding ->
        Column(
            modifier = Modifier.padding(padding).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            AsyncImage(
                modifier = Modifier.size(96.dp),
                url = imageUrl,
                placeholder = ColorPainter(Color.LightGray)
            )
            Text("Window: ${windowSize.widthDp} x ${windowSize.heightDp}, landscape: ${isLandscape()}")
            OutlinedTextField(value = email, onValueChange = { email = it }, label = { Text("E-mail") })
            Surface(
                modifier = Modifier.onClick {
                    if (email.isEmailValid()) {
                        scope.launch { settings.putPreference("email", email) }
                        Launcher.openInboxApp(MailInfo(to = listOf(email), subject = "Hello from the example"))
                    } else {
                        scope.launch { SnackBarController.sendEvent(SnackBarEvent("Not a valid e-mail address")) }
                    }
                },
                color = MaterialTheme.colorScheme.primary,
                shape = MaterialTheme.shapes.small
            ) {
                Text("Send mail", Modifier.padding(horizontal = 16.dp, vertical = 8.dp))
            }
            val listState = rememberLazyListState()
            LazyColumn(Modifier.height(120.dp).verticalFadingEdge(listState), state = listState) {
                items(20) { Text("Item $it") }
            }
        }
    }
}
