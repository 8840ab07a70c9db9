/*
 * Loads Outbrain recommendations for one widget and builds them into a banner view. loadAd sends
 * the request with this object as the callback, and the success callback inflates a container with
 * a brand header and one item per recommendation. Item layouts and picture sizing come from an
 * optional wrapper theme, which is read into fields before any item is inflated. Clicks on items,
 * disclosure icons and the about icon send URLs to the ReminderChangeListener. The built view, or
 * a failure, goes to the listener that GenericAdBanner.show installed.
 */
package tv.zenbetix.adsmanager.outbrain

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.outbrain.OBSDK.Viewability.OBTextView
import tv.zenbetix.adsmanager.common.GenericAdBanner
import unnamed.AdsLoader
import unnamed.Disclosure
import unnamed.OutbrainListener
import unnamed.OutbrainRequest
import unnamed.OutbrainResponse
import unnamed.OutbrainUtils
import unnamed.R
import unnamed.Recommendation
import unnamed.ReminderChangeListener

class OutbrainAd(
    context: Context,
    lifecycleOwner: LifecycleOwner,
    private val widgetId: String,
    private val displaySchema: String,
    private val adListener: ReminderChangeListener?,
) : GenericAdBanner(context,lifecycleOwner), OutbrainListener
{

    // These are defaults, which createThemedContext replaces when the wrapper theme names other
    // layouts or a picture setting.
    private var smallItemLayout = R.layout.outbrainSmallItem
    private var bigItemLayout = R.layout.outbrainBigItem
    private var showPictures = true

    /*
     * Binds the values of a recommendation to the views of its item layout.
     */
    private fun bindRecommendation(recommendation: Recommendation, scale: Float, uiRecommendationItem: View){

        uiRecommendationItem.findViewById<TextView>(R.id.adsRecommendationTitleTV).text = recommendation.content
        uiRecommendationItem.findViewById<TextView>(R.id.adsRecommendationDescriptionTV).text = recommendation.description

        // Pictures are sized only when showPictures is set, but their image is still loaded
        // whenever a URL is present.
        recommendation.picture?.let { picture ->

            val adsRecommendationPictureIVbanner = uiRecommendationItem.findViewById<ImageView>(R.id.adsRecommendationPictureIV)
            if (showPictures) {
                val layoutParams = adsRecommendationPictureIVbanner.layoutParams as ConstraintLayout.LayoutParams
                // Sizes are scaled by display density: a 150 by 100 picture at density 2.0 becomes
                // 300 by 200 pixels.
                layoutParams.width = (scale * picture.width).toInt()
                layoutParams.height = (scale * picture.height).toInt()
                adsRecommendationPictureIVbanner.layoutParams = layoutParams
                AdsLoader.logDebug("OutbrainAd bindRecommendationItem: picture size= [ ${picture.height} | ${picture.width}]")
            }
            picture.url?.let {
                AdsLoader.getSettings()?.loadInto(picture.url!!, adsRecommendationPictureIVbanner)
            }
        }

        val adsRecommendationDisclosureIVBanner = uiRecommendationItem.findViewById<ImageView>(R.id.adsRecommendationDisclosureIV)
        if (recommendation.hasDisclosure() && recommendation.isDisclosureVisible()) {
            AdsLoader.getSettings()?.loadInto( recommendation.disclosure.iconUrl, adsRecommendationDisclosureIVBanner)
            adsRecommendationDisclosureIVBanner.setTag(R.id.adsDisclosureTagKey, (recommendation.disclosure))
            adsRecommendationDisclosureIVBanner.setOnClickListener { openDisclosure(it) }
        } else {
            // INVISIBLE rather than GONE keeps the space that the icon takes in the layout.
            adsRecommendationDisclosureIVBanner.visibility = View.INVISIBLE
        }

        // openRecommendation reads this tag back when the item is clicked.
        uiRecommendationItem.setTag(R.id.adsRecommendationTagKey, recommendation)
        uiRecommendationItem.setOnClickListener { openRecommendation(it) }

    }


    private fun openDisclosure(view: View){
        val tag = view.getTag(R.id.adsDisclosureTagKey)
        if (tag is Disclosure) {
            adListener?.onReminderChanged(view.context,tag.clickUrl)
        }
    }

    private fun openRecommendation(view: View) {
        val recommendation = view.getTag(R.id.adsRecommendationTagKey)
        if (recommendation !=null && recommendation is Recommendation) {
            // When no click URL is found, the click does nothing.
            OutbrainUtils.getClickUrl(recommendation as Recommendation)?.also{
                adListener?.onReminderChanged(view.context,it)
            }
        }
    }

//  get wrapperThemeAttr theme from xml if exists
   private fun createThemedContext(): ContextThemeWrapper? {
        var wrapperThemeWrapper: ContextThemeWrapper? = null
        val wrapperThemeId = TypedValue()
        var theme: Resources.Theme? = context.theme
        theme?.resolveAttribute(R.attr.wrapperThemeAttr, wrapperThemeId, true)
        if (wrapperThemeId.resourceId != 0) {
            wrapperThemeWrapper = ContextThemeWrapper(context, wrapperThemeId.resourceId)

            val outTypedValue = TypedValue()

            wrapperThemeWrapper.theme.resolveAttribute(R.attr.smallItemAttr, outTypedValue, true)
            val smallItemId = outTypedValue.resourceId
            if (smallItemId != 0) {
                smallItemLayout = smallItemId
            }
            // outTypedValue still holds the small-item result here, so the return value of
            // resolveAttribute decides whether the big-item id is read.
            val bigItemId = if (wrapperThemeWrapper.theme.resolveAttribute(R.attr.bigItemAttr, outTypedValue, true)) outTypedValue.resourceId else 0
            if (bigItemId != 0) {
                bigItemLayout = bigItemId
            }

            // whether the theme shows the recommendation pictures
            val showPicturesBoolValue = TypedValue()
            wrapperThemeWrapper.theme.resolveAttribute(R.attr.showPicturesAttr, showPicturesBoolValue, true)
            // The setting may be a reference to a boolean resource or an inline boolean. Any other
            // form leaves showPictures unchanged.
            if (showPicturesBoolValue.resourceId != 0) {
                wrapperThemeWrapper.resources?.let {
                    showPictures = it.getBoolean(showPicturesBoolValue.resourceId)
                }
            } else if (showPicturesBoolValue.type == TypedValue.TYPE_INT_BOOLEAN) {
                showPictures = showPicturesBoolValue.data != 0
            }
        }
        return wrapperThemeWrapper
    }

    private fun openAbout(view: View) {
        adListener?.onReminderChanged(view.context, OutbrainUtils.getOutbrainAboutURL())
    }

    override fun onOutbrainRecommendationsFailure(exception: Exception?) {
        AdsLoader.logError("OutbrainAd onOutbrainRecommendationsFailure $exception")
        // When the exception or its message is null, the text "null" is passed on.
        listener?.onLoadFailure(exception?.message.toString())
    }

    override fun onOutbrainRecommendationsSuccess(response:OutbrainResponse?){
        AdsLoader.logDebug("OutbrainAd onOutbrainRecommendationsSuccess")
        val activity = context.let{it as? FragmentActivity}
        // A FragmentActivity that is finishing or below STARTED gets a failure instead of views.
        // Other context types skip this check.
        if(activity != null && (activity.isFinishing || !activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED))){
            AdsLoader.logError("OutbrainAd onOutbrainRecommendationsSuccess => can not load ad for destroyed activity")
            listener?.onLoadFailure("onOutbrainRecommendationsSuccess => can not load ad for destroyed activity")
            return
        }

        // The density falls back to 1 when no resources are available.
        val scale = context.resources?.displayMetrics?.density?:1f
        if (response != null) {
            val styleContext = createThemedContext()
            val newContext = styleContext?: context
            val inflater: LayoutInflater = LayoutInflater.from(newContext)

            // The container is passed only so the inflated layout gets matching layout params; the
            // layout is not attached to it.
            val layout =  inflater.inflate(
                R.layout.outbrainContainer,
                getContainer(),
                false
            ) as LinearLayout
            val recommendations = response.recommendations
            // With an empty list, no header is added and an empty container is still reported as
            // success.
            if (recommendations.isNotEmpty()) {
                AdsLoader.logDebug("OutbrainAd nb recommandation => ${recommendations.size}")
                // add header (brand text + about image)
                inflater.inflate(
                    R.layout.outbrainHeader,
                    layout,
                    false
                ).apply {
                    OutbrainUtils.setBrandText(findViewById<OBTextView>(R.id.adsRecommendationBrandTV), response.brandText)
                    findViewById<View>(R.id.adsRecommendationAboutIV).setOnClickListener { openAbout(it) }
                }.also { headerView-> layout.addView(headerView)}

                // Schema entries are used in turn and repeat: with "big,row" and three
                // recommendations, the items use big, small, big. Entries are trimmed and
                // lowercased, and any entry other than "big" gives the small layout.
                var schema = displaySchema.split(",")
                if(schema.isEmpty()) {
                    schema = listOf("row")
                }
                var iterator = schema.listIterator()
                recommendations.forEach {recommendation ->
                    val descritpor = if(iterator.hasNext()) {
                        iterator.next()
                    }else{
                        iterator = schema.listIterator()
                        iterator.next()
                    }.trim().lowercase()
                    inflater.inflate(
                        if(descritpor == "big") {
                            bigItemLayout
                        }else {
                            smallItemLayout
                        }, layout, false
                    ).apply {
                        bindRecommendation(recommendation, scale, this)
                    }.also { recommendationView->
                        layout.addView(recommendationView)
                    }
                }
            }
            // When the listener is the one set by GenericAdBanner.show, it places this layout in
            // the container.
            listener?.onLoadSuccess(layout)
        } else {
            AdsLoader.logDebug("OutbrainAd no recommandation")
            // A null response is reported as a success with no view.
            listener?.onLoadSuccess(null)
        }
    }

    override fun loadAd() {
        // The user agent comes from adContext and is null when adContext is null.
        OutbrainUtils.loadRecommendations(OutbrainRequest(adContext?.userAgent,widgetId),this)
    }

    override fun onResume() {
    }

    override fun onPause() {
    }

    companion object
}
