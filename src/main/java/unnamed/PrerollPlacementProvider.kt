/*
 * Picks the preroll ad placement for an app section. Services are fetched from the
 * application-level Koin container. Nothing is returned when the premium manager disallows ads.
 * Otherwise the remote-config JSON string is parsed with Gson, and the section id and fullscreen
 * flag select one placement field from the result.
 */
package unnamed

import android.app.Application
import android.content.Context
import android.text.TextUtils
import elleria.library.youpub.AdsPrerollConfiguration
import elleria.library.youpub.PrerollPlacementTL
import com.google.gson.Gson
import org.koin.android.ext.android.getKoin
import org.koin.core.component.KoinComponent

object PrerollPlacementProvider : KoinComponent {

    fun getPrerollPlacement(
        appContext: Context,
        sectionId: String,
        isFullscreen: Boolean
    ): PrerollPlacementTL? {
        // The context is cast to Application, so the passed context's applicationContext must be
        // an Application.
        val premiumManager =
            (appContext.applicationContext as Application).getKoin().get<PremiumManager>(PremiumManager::class, null, null) as PremiumManager
        val remoteConfigHelper =
            (appContext.applicationContext as Application).getKoin().get<RemoteConfigHelper>(RemoteConfigHelper::class, null, null) as RemoteConfigHelper

        // This check happens before any config parsing, so users who cannot see ads never touch
        // the remote config.
        if (!premiumManager.canShowAds()) {
            return null
        }

        val jsonConfiguration = remoteConfigHelper.getString("ads_preroll_configuration")

        var configuration: AdsPrerollConfiguration? = null

        // An empty or null config string leaves the configuration null, which makes the method
        // return null.
        if (!TextUtils.isEmpty(jsonConfiguration)) {
            try {
                configuration = (appContext.applicationContext as Application).getKoin().get<Gson>(Gson::class, null, null)
                    .fromJson(jsonConfiguration, AdsPrerollConfiguration::class.java)
            } catch (e: Exception) {
                // A parse failure is only printed, and the method then behaves as if no config
                // existed.
                e.printStackTrace()
            }

        }

        if (configuration != null) {

            when (sectionId) {
                "program" -> {
                    return if (isFullscreen) {
                        configuration.placement_fullscreen_programs
                    } else {
                        configuration.placement_header_program
                    }
                }
                "news" -> {
                    return if (isFullscreen) {
                        configuration.placement_fullscreen_news
                    } else {
                        configuration.placement_header_news
                    }
                }
                "events" -> return configuration.placement_fullscreen_events
                "video_player", "video" -> return configuration.placement_fullscreen_videos
            }

            // Any unlisted section id falls back to the program placements, e.g. "sports" with
            // isFullscreen false returns placement_header_program.
            return if (isFullscreen) {
                configuration.placement_fullscreen_programs
            } else {
                configuration.placement_header_program
            }
        }
        return null
    }

}
