/*
 * Suspends while collecting the flow and hands each emitted value to onEvent.
 */
package extensions

import kotlinx.coroutines.flow.Flow

suspend fun <T : Any> observeAsEventsCollect(flow: Flow<T>, onEvent: (T) -> Unit) {
    flow.collect { onEvent(it) }
}
