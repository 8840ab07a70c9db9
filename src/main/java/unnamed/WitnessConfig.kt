/*
 * Holds the settings for a client: four required strings, three optional strings, three flags, a
 * retry count and a page size. Builder starts either empty or as a field-by-field copy of an
 * existing config; its setters chain and return the same builder. build then creates a new config
 * and requires that the four required strings are set by then, either through setters or through
 * fromResources.
 */
package unnamed

import android.content.Context

class WitnessConfig(val secretKey: String, val keyId: String, val appId: String, val datamartId: String,
                    val clientId: String?, val region: String?, val environment: String?, val isDebug: Boolean, val isTracking: Boolean, val isSandbox: Boolean, val retryCount: Int,
                    /** Activities a push request carries at most (PushRecordToMediaritmicsWork's page). */
                    val sendPageSize: Int = 10) {

    /**
     * Passing a config copies every field, which allows a variant to be made by changing a few
     * setters.
     */
    class Builder(config: WitnessConfig? = null) {
        private var secretKey: String? = null
        private var keyId: String? = null
        private var appId: String? = null
        private var datamartId: String? = null
        /**
         * No setter exists for clientId, retryCount or sendPageSize, so they hold the copied
         * config's values or the defaults null, 10 and 10.
         */
        private var clientId: String? = null
        private var region: String? = null
        private var environment: String? = null
        private var debug = false
        private var tracking = false
        private var sandbox = false
        private var retryCount = 10
        private var sendPageSize = 10

        init {
            if (config != null) {
                secretKey = config.secretKey
                keyId = config.keyId
                appId = config.appId
                datamartId = config.datamartId
                clientId = config.clientId
                region = config.region
                environment = config.environment
                debug = config.isDebug
                tracking = config.isTracking
                sandbox = config.isSandbox
                retryCount = config.retryCount
                sendPageSize = config.sendPageSize
            }
        }

        fun setSecretKey(key: String): Builder {
            this.secretKey = key
            return this
        }

        fun setEnvironment(environment: String?): Builder {
            this.environment = environment
            return this
        }

        fun setKeyId(keyId: String): Builder {
            this.keyId = keyId
            return this
        }

        fun setAppId(appId: String): Builder {
            this.appId = appId
            return this
        }

        fun setDatamartId(datamartId: String): Builder {
            this.datamartId = datamartId
            return this
        }

        fun setDebug(debug: Boolean): Builder {
            this.debug = debug
            return this
        }

        fun setTracking(tracking: Boolean): Builder {
            this.tracking = tracking
            return this
        }

        fun setSandbox(sandbox: Boolean): Builder {
            this.sandbox = sandbox
            return this
        }

        fun setRegion(region: String?): Builder {
            this.region = region
            return this
        }

        /**
         * Overwrites the four required strings from string resources; setters called afterwards
         * override them again.
         */
        fun fromResources(context: Context): Builder {
            return setSecretKey(context.getString(R.string.WITNESS_MICS_SECRET_KEY))
                    .setAppId(context.getString(R.string.WITNESS_MICS_APP_ID))
                    .setKeyId(context.getString(R.string.WITNESS_MICS_KEY_ID))
                    .setDatamartId(context.getString(R.string.WITNESS_MICS_DATAMART_ID))
        }

        fun build(): WitnessConfig {
            // Throws NullPointerException if any of the four required strings is still null, for
            // example on a fresh Builder() with neither setters nor fromResources; each call
            // returns a new config.
            return WitnessConfig(secretKey!!, keyId!!, appId!!, datamartId!!, clientId, region, environment, debug, tracking, sandbox, retryCount, sendPageSize)
        }
    }
}
