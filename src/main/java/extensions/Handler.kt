/*
 * Runs delayed or repeating callbacks as coroutines in the given scope and tracks a single job:
 * each post call cancels the previous job before launching its own.
 */
package extensions

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class Handler(private val scope: CoroutineScope) {
    /**
     * Job from the most recent post call; it is null before any post and after cancel.
     */
    private var job: Job? = null

    fun postDelayed(delayMillis: Long, callback: () -> Unit) {
        // Cancel the previous job
        job?.cancel()

        // Launching a coroutine inside the provided scope
        job = scope.launch {
            delay(delayMillis)
            callback()
        }
    }

    fun postDelayedAndRemovePreviousCall(delay: Long, func: suspend () -> Unit) {
        job?.cancel()
        job = scope.launch {
            delay(delay)
            func()
        }
    }


    fun postRepeating(interval: Long, condition: () -> Boolean = { true }, func: suspend () -> Unit) {
        job?.cancel()
        job = scope.launch {
            // The condition is checked before each run, so func starts with no delay, and with the
            // default condition only cancellation ends the loop.
            while (condition()) {
                func()
                delay(interval)
            }
        }
    }


    fun cancel() {
        job?.cancel()
        job = null
    }
}

/**
 * Keyed on scope, so recomposition keeps the same Handler until the scope changes.
 */
@Composable
fun rememberHandler(scope: CoroutineScope = rememberCoroutineScope()): Handler = remember(scope) {
    Handler(scope)
}
