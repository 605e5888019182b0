/*
 * Wraps the Preferences DataStore returned by getDataStore for one app and file, with typed read,
 * write, remove and clear operations. Each call builds a typed key from a string name and the
 * reified type argument, so every reader and writer of one name should pass the same T. Reads
 * return a Flow that falls back to a default value, and writes are suspending edits.
 */
package unnamed

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map

class DataStoreManager(appName: String, fileName: String = SETTINGS_PREFERENCES) {

    val dataStore: DataStore<Preferences> = getDataStore(appName, fileName)

    /**
     * Any type not listed, String included, gets a string key, and every Set type gets a
     * string-set key.
     */
    inline fun <reified T> preferenceKey(key: String): Preferences.Key<T> {
        return when (T::class) {
            Set::class -> stringSetPreferencesKey(key)
            Int::class -> intPreferencesKey(key)
            Long::class -> longPreferencesKey(key)
            Double::class -> doublePreferencesKey(key)
            Float::class -> floatPreferencesKey(key)
            Boolean::class -> booleanPreferencesKey(key)
            else -> stringPreferencesKey(key)
        } as Preferences.Key<T>
    }

    /**
     * For example, getPreference("count", 0) reads an Int key and emits 0 while "count" is absent.
     */
    inline fun <reified T> getPreference(key: String, defaultValue: T): Flow<T> {
        return dataStore.data
            // A failed read is treated as an empty preference set
            .catch { emit(emptyPreferences()) }
            .map { preferences ->
                preferences[preferenceKey<T>(key)] ?: defaultValue
            }
    }

    suspend inline fun <reified T> putPreference(key: String, value: T) {
        dataStore.edit { preferences ->
            preferences[preferenceKey<T>(key)] = value
        }
    }

    /**
     * T only picks the key type, and the value itself is not used.
     */
    suspend inline fun <reified T> removePreference(key: String) {
        dataStore.edit { preferences ->
            preferences.remove(preferenceKey<T>(key))
        }
    }

    /**
     * Removes every key in this file, not just ones written through this class.
     */
    suspend fun clearAllPreferences() {
        dataStore.edit { preferences ->
            preferences.clear()
        }
    }
}
