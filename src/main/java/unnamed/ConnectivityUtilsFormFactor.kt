package unnamed

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration

/*
 * The device's form factor for the analytics property "device_type" (unnamed.AnalyticsManager):
 * the UI mode type of the configuration (Configuration.UI_MODE_TYPE_*; 7 is a VR headset).
 */

fun ConnectivityUtils.getFormFactor(context: Context): Int =
    (context.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager)?.currentModeType
        ?: (context.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK)

fun ConnectivityUtils.isTelevision(context: Context) = getFormFactor(context) == Configuration.UI_MODE_TYPE_TELEVISION

fun ConnectivityUtils.isDesk(context: Context) = getFormFactor(context) == Configuration.UI_MODE_TYPE_DESK

fun ConnectivityUtils.isAppliance(context: Context) = getFormFactor(context) == Configuration.UI_MODE_TYPE_APPLIANCE

fun ConnectivityUtils.isWatch(context: Context) = getFormFactor(context) == Configuration.UI_MODE_TYPE_WATCH

fun ConnectivityUtils.isCar(context: Context) = getFormFactor(context) == Configuration.UI_MODE_TYPE_CAR
