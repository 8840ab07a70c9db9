/*
 * Forwards each install-referrer broadcast first to the analytics base receiver, then to a new
 * Adjust referrer receiver, in that order.
 */
package elleria.receivers

import android.content.Context
import android.content.Intent
import com.adjust.sdk.AdjustReferrerReceiver
import tv.zenbetix.witness.analytics.gan.ReferrerReceiver

class InstallReferrerReceiver : ReferrerReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        super.onReceive(context, intent)

        AdjustReferrerReceiver().onReceive(context, intent)

    }

}
