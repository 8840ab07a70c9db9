/*
 * Holds a section's settings, filled only through the nested Builder: the config's setters are
 * private, the builder gathers values in its own fields, and build() copies them into a new
 * SectionConfig. The provider lists are passed by reference, so changing a builder's providers
 * after build() also changes the configs it already built.
 */
package unnamed

import android.app.Application

public class SectionConfig {

    /**
     * Assigned only in build(); reading it on a SectionConfig made with the public constructor
     * throws UninitializedPropertyAccessException.
     */
    public lateinit var application: Application
        private set

    public var enabled: Boolean = false
        public get() = field
        private set

    public lateinit var lazyTrackingProviders: List<kotlin.Lazy<AdsSdkBuilder>>
        private set

    public lateinit var lazyAnalyticsProviders: List<kotlin.Lazy<AnalyticsProvider>>
        private set

    public var crashHandler: AppLifecycleCallbacks? = null
        public get() = field
        private set

    public var userAgent: String? = null
        public get() = field
        private set

    public class Builder(private val application: Application) {
        /**
         * Defaults to false; setConsentNotAnswered writes this same flag.
         */
        private var enabled = false

        private val lazyAnalyticsProviders: ArrayList<kotlin.Lazy<AnalyticsProvider>> = ArrayList()
        private val lazyTrackingProviders: ArrayList<kotlin.Lazy<AdsSdkBuilder>> = ArrayList()
        private var crashHandler: AppLifecycleCallbacks? = null

        private var userAgent: String? = null

        public fun setEnabled(enabled: Boolean): Builder = apply {
            this.enabled = enabled
        }

        /**
         * Clears first, so each call replaces the list; an empty array leaves no analytics
         * providers.
         */
        public fun setLazyAnalyticsProviders(providers: Array<kotlin.Lazy<AnalyticsProvider>>): Builder = apply {
            this.lazyAnalyticsProviders.clear()
            this.lazyAnalyticsProviders.addAll(providers)
        }


        /**
         * While the user has not answered the consent, the hub sends no hits: the analytics
         * providers only refresh the custom properties and load campaigns, the ad trackers are
         * skipped (the hub's enabled mode).
         */
        public fun setConsentNotAnswered(notAnswered: Boolean): Builder = setEnabled(notAnswered)

        /** The analytics providers, built on first use; replaces any earlier ones. */
        public fun setTrackers(vararg providers: kotlin.Lazy<AnalyticsProvider>): Builder =
            setLazyAnalyticsProviders(arrayOf(*providers))

        /**
         * Every lateinit property is assigned here, so a config returned by build() does not throw
         * when they are read.
         */
        public fun build(): SectionConfig = SectionConfig().also { sectionConfig ->
            sectionConfig.application = this.application
            sectionConfig.lazyAnalyticsProviders = lazyAnalyticsProviders
            sectionConfig.lazyTrackingProviders = lazyTrackingProviders
            sectionConfig.crashHandler = crashHandler
            sectionConfig.enabled = enabled
            sectionConfig.userAgent = userAgent
        }
    }
}
