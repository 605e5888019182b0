package extensions

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import model.SnackBarEvent

/*
 * Events for the snack bar using a channel to receive the events through a co-routine scope
 */

object SnackBarController {
    /**
     * Unbuffered channel: send suspends until a collector receives the event.
     */
    private val _events = Channel<SnackBarEvent>()
    /**
     * Each event goes to one collector only.
     */
    val events = _events.receiveAsFlow()
    suspend fun sendEvent(event: SnackBarEvent) {
        _events.send(event)
    }
}
