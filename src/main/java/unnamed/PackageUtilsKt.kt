package unnamed

import android.content.Context
import android.content.pm.PackageManager

/**
 * Indique si le paquet [packageName] est installé sur l'appareil.
 *
 * Utilisation : context.isPackageInstalled("com.android.vending")
 */
fun Context.isPackageInstalled(packageName: String): Boolean {
    // NameNotFoundException means the package is absent or not visible to this app.
    return try {
        packageManager.getApplicationInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
