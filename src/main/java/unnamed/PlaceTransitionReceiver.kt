/*
 * Receives place-transition broadcasts and reads the transition and place type from the intent
 * extras. It logs both through the Koin-provided GeolocFeature and asks it to refresh only on
 * entering the home place.
 */
package unnamed

import android.content.BroadcastReceiver
import android.content.ComponentCallbacks
import android.content.Context
import android.content.Intent
import com.lorveria.geodata.places.SPTPlaceCallbackConfig
import org.koin.android.ext.android.getKoin

/**
 * Refreshes data when the user enters the home place.
 */
class PlaceTransitionReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        // Application implements ComponentCallbacks, which the Koin getKoin extension needs.
        val appContext = context.applicationContext as ComponentCallbacks
        val weatherRefresher: GeolocFeature = appContext.getKoin().get()

        val transition = intent?.extras?.getSerializable("spt_transition") as? SPTPlaceCallbackConfig.PlaceTransition
        val type = intent?.extras?.getSerializable("spt_type") as SPTPlaceCallbackConfig.PlaceType

        weatherRefresher.logDebug("SPTP -> transition->$transition, type->$type")

        // Any other transition or place type is only logged.
        if (transition == SPTPlaceCallbackConfig.PlaceTransition.ENTER && type == SPTPlaceCallbackConfig.PlaceType.HOME) {
            weatherRefresher.refresh()
        }
    }
}
