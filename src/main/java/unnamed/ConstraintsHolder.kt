package unnamed

import androidx.work.Constraints
import androidx.work.NetworkType

/** Conditions of the app's background work. */
object ConstraintsHolder {

    /** Work that reads the servers runs only with a network connection. */
    @JvmStatic
    val defaults: Constraints = Constraints.Builder()
        .setRequiredNetworkType(NetworkType.CONNECTED)
        .build()
}
