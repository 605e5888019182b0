/*
 * Navigates to a route unless it matches the current one, optionally replacing the current entry.
 */
package extensions

import androidx.navigation.NavController
import androidx.navigation.navOptions

fun <T : Any> NavController.navigateTo(route: T, replace: Boolean = false) {
    // Without a current destination nothing happens.
    val currentRoute = currentBackStackEntry?.destination?.route ?: return
    if(currentRoute == route){return}
    navigate(route, navOptions {
        if(replace){
            launchSingleTop = true
            // Popping the current entry inclusively makes the new destination take its place.
            popUpTo(currentRoute) {
                inclusive = true
            }
        }
    })
}
