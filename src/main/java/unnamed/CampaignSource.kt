/*
 * Derives a UTM campaign query string from the referrer of the launching activity and caches it in
 * the implementing object's campaign, lastCheckTime and isRecheckNeeded. resolveCampaign clears
 * the cache once more than 30 minutes pass between calls and returns a cached value unless a
 * recheck is asked for. Otherwise it maps android-app, http and other referrers to medium and
 * source pairs, the last through campaignFromReferrer.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.text.TextUtils

public interface CampaignSource {
    /**
     * When true, the next resolveCampaign call reads the referrer again even though a campaign is
     * cached, and that call clears it.
     */
    public var isRecheckNeeded: Boolean

    /**
     * Set to the current time on each resolveCampaign call; a gap above CAMPAIGN_TIMEOUT_MILIS
     * clears campaign first.
     */
    public var lastCheckTime: Long

    public var campaign: String?

    public fun loadCampaign(context: Context): String? = CampaignResolver.resolveCampaign(this, context)

    public fun campaignFromReferrer(referrer: Uri, ifNotFound: () -> String?): String? =
        CampaignResolver.getCampaignParams(this, referrer, ifNotFound)

    object CampaignResolver {
        // Needs both utm_source and utm_medium; otherwise the result of ifNotFound is returned as
        // is, which may be null.
        fun getCampaignParams(source: CampaignSource, referrer: Uri, ifNotFound: () -> String?): String? {
            var result: String? = null
            val utmSource = referrer.getQueryParameter("utm_source")
            val utmMedium = referrer.getQueryParameter("utm_medium")
            val utmCampaign = referrer.getQueryParameter("utm_campaign")
            if (!TextUtils.isEmpty(utmSource) && !TextUtils.isEmpty(utmMedium)) {
                // Example: utm_source=news, utm_medium=email, utm_campaign=spring gives
                // ?utm_medium=email&utm_source=news&utm_campaign=spring; the decoded query values
                // are inserted without encoding them again.
                result = String.format("?%s=%s&%s=%s", "utm_medium", utmMedium, "utm_source", utmSource)
                if (!utmCampaign.isNullOrEmpty()) {
                    result += "&utm_campaign=$utmCampaign"
                }
            } else {
                result = ifNotFound()
            }
            return result
        }

        fun resolveCampaign(source: CampaignSource, context: Context): String? {
            var resolvedCampaign: String? = null
            val log: (String) -> kotlin.Unit = { info ->
                // the message is only built, it is not written anywhere
                val message = "$info : campaign:${source.campaign}"
            }

            val currentTime = System.currentTimeMillis()
            // CAMPAIGN_TIMEOUT_MILIS is 1,800,000 ms, so a call 31 minutes after the previous one
            // forgets the cached campaign.
            val mustBeReset = (currentTime - source.lastCheckTime) > CAMPAIGN_TIMEOUT_MILIS
            if (mustBeReset) {
                source.campaign = null
            }
            source.lastCheckTime = currentTime

            if (source.campaign != null && !source.isRecheckNeeded) {
                log("knowed campaign, no recheck")
                return source.campaign
            }
            // Without an Activity there is no referrer to read, so the direct default is stored
            // and returned.
            if (context !is Activity) {
                source.campaign = defaultParams
                source.isRecheckNeeded = false
                log("context is not an activity")
                return defaultParams
            }

            if (source.campaign == null || source.isRecheckNeeded) {
                source.isRecheckNeeded = false
                val referrer = ActivityUtils.getReferrer(context as Activity)
                // With no referrer an existing campaign is kept, and only the first check falls
                // back to the direct default.
                if (referrer == null) {
                    if (source.campaign == null) {
                        source.campaign = defaultParams
                        log("referrer null, first check")
                    } else {
                        log("referrer not null, campaign knowed")
                    }
                    return source.campaign
                }

                resolvedCampaign = if ("android-app".equals(referrer.scheme)) { // android of other application
                    val packageName = referrer.authority
                    // The crawler yields null, so nothing is stored and the method ends with null.
                    if ("com.google.appcrawler" == packageName) { // detekce Google Apps Crawleru
                        null // ignore, the Google Apps Crawler is just Google, no campaign
                    } else if ("com.google.android.googlequicksearchbox" == packageName) { // Google search app
                        String.format("?%s=%s&%s=%s", "utm_medium", "organic", "utm_source",
                            "google_app")
                    } else if (context.packageName == packageName) { // our package, possibly test, direct
                        defaultParams
                    } else {
                        String.format("?%s=%s&%s=%s", "utm_medium", "referral", "utm_source", packageName) // standard "opened from other app"
                    }
                } else if (referrer.scheme?.equals("http", ignoreCase = true) == true) { // web browser
                    referrer.host?.let { host ->
                        when {
                            host.startsWith("www.google.") -> {
                                String.format("?%s=%s&%s=%s", "utm_medium", "organic", "utm_source", "google")
                            }
                            else -> {
                                String.format("?%s=%s&%s=%s", "utm_medium", "referral", "utm_source", host)
                            }
                        }
                    }
                } else {
                    source.campaignFromReferrer(referrer, {
                        run {
                            val uri = referrer.toString()
                            // The raw referrer is cut to 255 characters, so a 300-character URI
                            // keeps only its first 255.
                            String.format("?%s=%s&%s=%s", "utm_medium", "referral", "utm_source", if (uri.length > 255) uri.substring(0, 255) else uri)
                        }
                    })
                }

                if (resolvedCampaign != null) {
                    // if not known, store it; if known, overwrite only when utm_source and utm_medium are present and it differs
                    if (source.campaign == null) {
                        source.campaign = resolvedCampaign
                        log("referrer not null, first check referrer (referrer:${referrer}")
                        return resolvedCampaign
                    } else {
                        val utmSource = referrer.getQueryParameter("utm_source")
                        val utmMedium = referrer.getQueryParameter("utm_medium")
                        // Only a referrer that carries both utm_source and utm_medium may replace
                        // a known campaign.
                        if (utmSource.isNullOrEmpty() || utmMedium.isNullOrEmpty()) {
                            log("referrer not null, current campaign keeped referrer:${referrer}")
                        } else {
                            if(source.campaign != resolvedCampaign) {
                                source.campaign = resolvedCampaign
                                log("referrer not null, current campaign overrided")
                            } else {
                                log("referrer not null, current campaign keeped (because is same)")
                            }
                        }
                    }
                }
            }

            // Reached after a null resolution or when a known campaign was kept or replaced; the
            // caller then gets null while source.campaign holds the current value.
            return null
        }
    }

    companion object {
        private const val CAMPAIGN_TIMEOUT_MILIS = 30 * 60 * 1000
        /**
         * Formats to ?utm_medium=none&utm_source=direct, used for direct launches and when no
         * referrer can be read.
         */
        val defaultParams: String = String.format("?%s=%s&%s=%s", "utm_medium", "none",
            "utm_source", "direct")
    }
}
