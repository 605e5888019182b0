package extensions

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Holds at most one job; each post cancels the previous one.
 */
class Handler(private val scope: CoroutineScope) {
    private var job: Job? = null

    /**
     * Debounces: only the last call within delay milliseconds runs.
     */
    fun postDelayedAndRemovePreviousCall(delay: Long, func: suspend () -> Unit) {
        job?.cancel()
        job = scope.launch {
            delay(delay)
            func()
        }
    }


    /**
     * func runs first, then waits interval; condition is checked before each run.
     */
    fun postRepeating(interval: Long, condition: () -> Boolean = { true }, func: suspend () -> Unit) {
        job?.cancel()
        job = scope.launch {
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
