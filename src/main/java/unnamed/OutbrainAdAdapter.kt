/*
 * Describes an Outbrain ad slot and builds a new OutbrainAd from the placement id, display schema
 * and optional config on each createAd call.
 */
package unnamed

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import tv.zenbetix.adsmanager.common.GenericAd
import tv.zenbetix.adsmanager.outbrain.OutbrainAd

class OutbrainAdAdapter(
    private val placementId: String,
    private val widgetType: String,
    private val displaySchema: String,
    private val config: ReminderChangeListener?
) : LoadedAd {

    override fun createAd(context: Context, lifecycleOwner: LifecycleOwner): GenericAd =
        OutbrainAd(
            context,
            lifecycleOwner,
            placementId,
            displaySchema,
            config
        )

    /**
     * widgetType is never passed to OutbrainAd; it is only reported here and in toString.
     */
    override fun getAdType(): String = widgetType

    override fun toString(): String =
        "Outbrain\nplacementId:$placementId\nwidgetType:$widgetType\ndisplaySchema:$displaySchema"
}
