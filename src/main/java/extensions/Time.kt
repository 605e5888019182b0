/*
 * Reads the system clock as epoch millis, turns millis or ISO timestamps into local date-time text
 * in the system time zone, and parses UTC ISO strings to millis. A ticker flow emits the clock at
 * a fixed interval, and a composable collects it into remembered state so callers recompose with
 * the current time.
 */
package extensions

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import kotlin.time.Clock
import kotlin.time.Instant
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.format
import kotlinx.datetime.format.byUnicodePattern
import kotlinx.datetime.toLocalDateTime

fun currentTimeInMillis(): Long =
    Clock.System.now().toEpochMilliseconds()

fun Long.toTimeString(
    pattern: String = "dd/MM/yyyy HH:mm"
): String {
    // Any failure, such as a bad pattern, returns an empty string instead of throwing.
    return try {
        val time = Instant.fromEpochMilliseconds(this)
        val dateTime = time.toLocalDateTime(TimeZone.currentSystemDefault())
        val format = LocalDateTime.Format {
            byUnicodePattern(pattern)
        }
        dateTime.format(format)
    } catch (ex: Exception) {
        ""
    }
}

fun String.toTimeString(
    pattern: String = "dd/MM/yyyy HH:mm"
): String {
    return try {
        // Every space becomes "T", so "2026-04-17 08:30:00Z" parses as ISO-8601.
        val parseISO = this.replace(" ", "T")
        val instant = Instant.parse(parseISO)
        val dateTime = instant.toLocalDateTime(TimeZone.currentSystemDefault())
        val format = LocalDateTime.Format {
            byUnicodePattern(pattern)
        }
        dateTime.format(format)
    } catch (ex: Exception) {
        ""
    }
}


/**
 * ISO-8601 UTC ("2026-04-17T08:30:00Z") → millis.
 */
fun String.isoStringToMillis(): Long =
    Instant.parse(this).toEpochMilliseconds()


/**
 * This flow never ends on its own: it emits once immediately, then after each delay, until the
 * collector is cancelled.
 */
fun tickerFlow(intervalMillis: Long): Flow<Long> = flow {
    while (true) {
        emit(currentTimeInMillis())
        delay(intervalMillis)
    }
}

@Composable
fun rememberCurrentTimeInMillis(updateTime: Long = 1000L): Long {
    // A value below one second, such as 500L, throws IllegalArgumentException.
    require(updateTime >= 1000L) {
        "updateTime must be greater than or equal to 1000L"
    }

    val currentTime = remember {
        mutableStateOf(currentTimeInMillis())
    }

    // The effect is keyed on updateTime, so changing it cancels the old ticker and starts a new
    // one.
    LaunchedEffect(updateTime) {
        tickerFlow(updateTime).collectLatest {
            currentTime.value = it
        }
    }

    return currentTime.value
}
