package belnovex.models.indicator

import androidx.navigation.NavOptionsBuilder

/**
 * The options of the navigation to the download screen: a single copy of it on top of the back
 * stack, as the download indicator opens it.
 */
fun configureNavigateOptions(builder: NavOptionsBuilder) {
    builder.launchSingleTop = true
}
