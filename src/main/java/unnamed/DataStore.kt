/*
 * Declares one internal string constant naming the settings preferences store.
 */
package unnamed

internal const val SETTINGS_PREFERENCES = "settings_preferences"
