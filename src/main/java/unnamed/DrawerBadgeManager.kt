/*
 * Keeps an in-memory map from drawer section id to a badge key. The map is built once from a JSON
 * list in remote config, minus the keys the user has already viewed, which are stored as one
 * comma-separated preference string. loadBadges fills the map once NavigationSections is ready,
 * hasUnviewedBadge reads it, and markSectionViewed moves a key from the map into the stored
 * string. Each load attempt and each successful mark sends a local "action-drawer-badge-change"
 * broadcast.
 */
package unnamed

import android.app.Application
import android.content.ComponentCallbacks
import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import elleria.App
import elleria.library.model.gson.DrawerBadgedItems
import elleria.library.model.init.NavigationCommon
import java.util.HashMap
import org.koin.android.ext.android.getKoin

object DrawerBadgeManager {

    /**
     * Set after the try block, even when parsing failed, so later calls skip loading.
     */
    private var loaded = false
    /**
     * Values have the form Identifier + "_" + sectionId, so item "promo" on section "42" gives
     * "promo_42". This full value is what gets recorded as viewed.
     */
    private val sectionBadges = HashMap<String, String>()

    private fun sendBadgeChangedBroadcast(context: Context) {
        val localIntent = Intent("action-drawer-badge-change")
        LocalBroadcastProvider.getInstance(context).sendBroadcast(localIntent)
    }

    val badgeCount: Int get() = sectionBadges.size

    fun loadBadges(appContext: Context) {
        if (!loaded && NavigationSections.isReady()) {
            val app = appContext.applicationContext as Application
            val remoteConfig = app.getKoin().get<RemoteConfigHelper>()
            val jsonItems = remoteConfig.getString("drawer_badged_items")

            try {
                // If the context is not App, the cast throws and the catch handles it. The
                // broadcast in finally still fires.
                val appInstance = appContext as App
                val jsonElement = JsonParser.parseString(jsonItems)
                val menu = NavigationSections.getSection(1)
                val sectionRegistry = (appInstance.applicationContext as ComponentCallbacks).getKoin().get<SectionRegistry>()
                val jsonConverter = appInstance.getKoin().get<Gson>()

                val listType = object : TypeToken<List<DrawerBadgedItems>>() {}.type
                // A JSON null yields a null list, which leaves badgeList empty.
                val deserializedBadgedItemsList: List<DrawerBadgedItems>? = jsonConverter.fromJson(jsonElement, listType)

                val badgeList = HashMap<String, String>()

                deserializedBadgedItemsList?.forEach { item ->
                    item.SectionsIds.forEach { sectionId ->
                        if (sectionRegistry.hasSection(sectionId)) {
                            // A section gets a badge only if it is registered and found in section
                            // 1's menu. If a section id repeats across items, the last item's key
                            // wins.
                            if (menu?.findMenuItem(appContext, sectionId) != null) {
                                badgeList[sectionId] = item.Identifier + "_" + sectionId
                            }
                        }
                    }
                }

                var finalList: MutableMap<String, String> = badgeList

                val viewedItemsSaved = PrefsHelper.getString3(appContext, "drawer_viewed_items")

                // Badges already viewed by the user are dropped
                viewedItemsSaved?.let {
                    val viewedItemsArray = it.split(",")
                    // Whole keys are compared, so a new Identifier on the same section shows the
                    // badge again.
                    val filteredFinalList = finalList.filterNot { viewedItemsArray.contains(it.value) }
                    finalList = filteredFinalList.toMutableMap()
                }

                // The new set replaces earlier badges rather than merging with them.
                sectionBadges.clear()
                sectionBadges.putAll(finalList)

                finalList.clear()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                sendBadgeChangedBroadcast(appContext)
            }

            loaded = true
        }
    }

    /**
     * Returns true when no badge applies. For a leaf, that means its own id is absent from the
     * map. For a parent, it means none of its non-"dynamic" children is badged, and the parent's
     * own id is not checked.
     */
    fun hasUnviewedBadge(menuItem: NavigationCommon.MenuItem): Boolean {

        val submenus = (menuItem.Items ?: emptyList()).filterNot {
            it.Id == "dynamic"
        }

        return if (submenus.isEmpty()) {
            !sectionBadges.containsKey(menuItem.Id)
        }
        else {
            submenus.find {
                sectionBadges.containsKey(it.Id)
            } == null
        }
    }

    fun markSectionViewed(appContext: Context, sectionId: String) {
        if (sectionBadges.isNotEmpty()) {
            val stringBuilderViews = StringBuilder()

            val viewedItemsSaved = PrefsHelper.getString3(appContext, "drawer_viewed_items")

            viewedItemsSaved?.let {
                // For example, stored "a_1" plus key "b_2" gives "a_1,b_2".
                stringBuilderViews.append(it).append(",")
            }

            // Returns before removing, saving or broadcasting when the section has no badge.
            stringBuilderViews.append(sectionBadges[sectionId] ?: return)

            sectionBadges.remove(sectionId)

            PrefsHelper.putString2(appContext, "drawer_viewed_items", stringBuilderViews.toString())

            sendBadgeChangedBroadcast(appContext)
        }
    }
}
