package extensions

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

//The handler is used to be able to perform a function once a certain amount of time has passed
class Handler(private val scope: CoroutineScope) {

    private var job: Job? = null

    /**
     * Each call cancels the pending callback, so calls closer than delayMillis apart collapse into
     * the last one.
     */
    fun postDelayed(delayMillis: Long, callback: () -> Unit) {
        // Cancel the previous job
        job?.cancel()

        // Launching a coroutine inside the provided scope
        job = scope.launch {
            delay(delayMillis)
            callback()
        }
    }
}

@Composable
fun rememberHandler(scope: CoroutineScope = rememberCoroutineScope()): Handler = remember(scope) {
    Handler(scope)
}
