/*
 * Wraps a typed RecyclerView adapter so that, for free users, BannerSlot ad items are spliced into
 * the item list. setItems and appendItems both walk the list with an AdsInfos cursor and call
 * insertAd, which asks AdsConfig for an ad and moves the cursor on. appendItems continues the
 * spacing from the last ad already in the list. The enabled flag is re-read from PremiumManager,
 * while the blocked and visible setters only release banner holders kept by the first
 * PresenterDecorator item type.
 */
package unnamed

import android.content.ComponentCallbacks
import android.content.Context
import androidx.core.util.forEach
import org.koin.android.ext.android.get
import unnamed.PresenterDecorator as BannerViewType

open class AdInterleavedAdapter(
        appContext: Context,
        private val adsConfig: AdsConfig?,
        vararg typesViewHolder: RecyclerViewTypedAdapter.ItemType<*, *>) : RecyclerViewTypedAdapter(*typesViewHolder) {

    /**
     * Resolved from Koin on first access, with the application context as the ComponentCallbacks
     * receiver that Koin's get extension expects.
     */
    protected val adManager: PremiumManager by lazy {
        (appContext.applicationContext as ComponentCallbacks).get<PremiumManager>()
    }

    /**
     * Null when no PresenterDecorator was passed among the item types; removeUnusedAds and
     * resetAds then do nothing.
     */
    private val adsViewType = typesViewHolder.filterIsInstance(BannerViewType::class.java).firstOrNull()

    private var adsEnabled: Boolean = false
    private var adsVisible: Boolean = false
    private var adsBlocked: Boolean = false

    /**
     * Acts only on a change. Disabling strips BannerSlot items. Enabling reruns setItems so ads get
     * inserted.
     */
    fun refreshAdsEnabled() {
        val newEnabled = adManager.isFreeUser
        if (adsEnabled != newEnabled) {
            adsEnabled = newEnabled
            if (!adsEnabled) {
                resetAds()
                setItems(getItems().filter { it !is BannerSlot })
            } else {
                // Trigger to insert ads
                setItems(getItems())
            }
        }
    }

    /**
     * Acts only on a change: switching to blocked releases and forgets every banner holder, and
     * switching back does nothing more.
     */
    fun setAdsBlocked(adsBlocked: Boolean) {
        if (adsBlocked != this.adsBlocked) {
            this.adsBlocked = adsBlocked
            if (adsBlocked) {
                resetAds()
            }
        }
    }

    /**
     * Acts only on a change: hiding releases only the holders whose banner is no longer attached
     * and keeps the attached ones.
     */
    fun setAdsVisible(adsVisible: Boolean) {
        if (adsVisible != this.adsVisible) {
            this.adsVisible = adsVisible
            if (!adsVisible) {
                removeUnusedAds()
            }
        }
    }

    override fun appendItems(item: List<Any>?) {
        if (!adsEnabled) {
            super.appendItems(item)
        } else {
            val currentItems = getItems()
            val itemsCount = currentItems.size
            // With nothing shown yet, the batch goes through setItems, so the first ad lands at
            // startIndex instead of being spaced from an earlier ad.
            if (itemsCount <= 0) {
                setItems(item)
            } else {
                val appendedItems = item ?: listOf()
                val list = ArrayList<Any>(appendedItems)
                if (!list.isEmpty()) {
                    val adsConfig = adsConfig
                    if (adsConfig != null) {
                        // The trailing ad added after the previous batch is dropped, so a new
                        // trailing ad can follow the new items and the count below covers only
                        // interleaved ads.
                        if (adsConfig.isEnabled && currentItems.last() is BannerSlot) {
                            (currentItems as ArrayList<Any>).removeAt(currentItems.lastIndex)
                        }

                        // Index of the first new ad, counted from the last ad already in the list
                        val numberOfItemsUntilFirstAd = run {
                            // Example with itemCount 20: 52 items (last index 51) with the last ad
                            // at 47 give |51 - 47 - 20| = 16, so the first new ad goes at index 16
                            // of the batch, 4 + 16 = 20 items after the previous ad. With no ad
                            // present, indexOfLast is -1.
                            val firstAdIndex = currentItems.indexOfLast { it is BannerSlot }
                            Math.abs(currentItems.lastIndex - firstAdIndex - adsConfig.itemCount)
                        }
                        val countAdsExisted = currentItems.count { it is BannerSlot }
                        // Ad numbers are 1-based and continue after the ads already present; once
                        // minItems ads exist, the loop below adds none.
                        val currentAdPosition = countAdsExisted + 1

                        val adsInfos = AdsInfos(
                                currentAdPosition,
                                numberOfItemsUntilFirstAd,
                                list.size)
                        while (adsInfos.nextIndex < adsInfos.size
                                && adsInfos.adPosition <= adsConfig.minItems) {
                            insertAd(list, adsInfos.nextIndex, adsConfig, adsInfos)
                        }
                        if (adsConfig.isEnabled) {
                            insertAd(list, adsInfos.size, adsConfig, adsInfos)
                        }
                    }
                }

                super.appendItems(list)
            }
        }
    }

    override fun setItems(items: List<Any>?) {
        adsEnabled = adManager.isFreeUser
        if (!adsEnabled) {
            super.setItems(items)
        } else {
            val list = ArrayList<Any>(items ?: listOf())
            val adsConfig = adsConfig

            if (adsConfig != null) {
                // startIndex is 1-based: startIndex 6 puts the first ad at index 5, after five
                // items.
                val adsInfos = AdsInfos(1, adsConfig.startIndex - 1, list.size)
                // A list with no more than startIndex - 1 items, including an empty one, gets no
                // ads at all, not even the trailing one.
                if (adsInfos.size > adsInfos.nextIndex) {
                    // Example with startIndex 6, itemCount 20, minItems 3 and 50 items: ads go at
                    // 5, 26 and 47, then adPosition reaches 4 and ends the loop, and an enabled
                    // config appends a fourth ad at index 53.
                    while(adsInfos.nextIndex < adsInfos.size
                       && adsInfos.adPosition <= adsConfig.minItems) {
                        insertAd(list, adsInfos.nextIndex, adsConfig, adsInfos)
                    }
                    if (adsConfig.isEnabled) {
                        insertAd(list, adsInfos.size, adsConfig, adsInfos)
                    }
                }
            }
            super.setItems(list)
        }
    }

    /**
     * last is true only for the trailing insert, whose index equals the current size. A null ad
     * leaves adPosition and size unchanged, but nextIndex still advances by itemCount + 1.
     */
    private fun insertAd(list: MutableList<Any>, index: Int, adsConfig: AdsConfig, adsInfos: AdsInfos) {
        val ad = adsConfig.createAdItem(adsInfos.adPosition, adsInfos.size == index)
        // The stored item is a copy that carries the running ad number, and only a non-null ad
        // advances the counters.
        val adConfig = ad?.copy(adPosition = adsInfos.adPosition)?.also {
            adsInfos.adPosition++
            adsInfos.size++
        }
        adsInfos.nextIndex = adsConfig.itemCount + index + 1
        if (adConfig != null) {
            list.add(index, adConfig)
        }
    }

    /**
     * Positions are collected first and removed after the loop, so the holder map is not changed
     * while it is being iterated.
     */
    private fun removeUnusedAds() {
        val unusedBanners = arrayListOf<Int>()
        adsViewType?.bannerHolders?.forEach { pos, holder ->
            if (!holder.isBannerAttached) {
                holder.release()
                unusedBanners.add(pos)
            }
        }
        unusedBanners.forEach {
            adsViewType?.bannerHolders?.remove(it)
        }
    }

    private fun resetAds() {
        adsViewType?.bannerHolders?.forEach { _, holder ->
            holder.release()
        }
        adsViewType?.bannerHolders?.clear()
    }

    /**
     * Subclasses set the spacing: startIndex places the first ad, itemCount is the number of items
     * between ads, minItems caps the number of interleaved ads, and isEnabled adds a trailing ad
     * after the list.
     */
    abstract class AdsConfig {
        open val isEnabled: Boolean = false
        private val defaultStartIndex: Int = 6
        private val defaultAdInterval: Int = 20
        open val minItems: Int = 3
        abstract fun createAdItem(position: Int, last: Boolean): BannerSlot?
        abstract val startIndex: Int
        abstract val itemCount: Int
    }

    /**
     * Mutable cursor shared by setItems, appendItems and insertAd: the 1-based number of the next
     * ad, the list index of the next insert, and the list size including the ads inserted so far.
     */
    private data class AdsInfos(
            var adPosition: Int,
            var nextIndex: Int,
            var size: Int
    )
}
