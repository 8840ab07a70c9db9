/*
 * Holds a fixed set of image-loading options that can only be created through the nested builder,
 * because the constructor is private. The builder starts from defaults: caches and fade-in off, a
 * 3000 ms timeout, and a config string read from a resource. Each setter changes the builder and
 * returns the same builder for chaining. providers has no default, so setProviders must be called
 * before build.
 */
package unnamed

import android.content.Context

class ImageLoaderConfig private constructor(val providers: Array<AdProvider>, val memoryCache : Boolean, val diskCache : Boolean, val fadeIn : Boolean, val timeoutMillis : Int, val context : Context, val config : String, val imageLoader : AdImageLoader?, val cachePolicy : EnumLookup?, val tag : String?) {

    class ImageLoaderConfigBuilder(context : Context) {
        /**
         * lateinit: calling build() before setProviders throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var providers: Array<AdProvider>
        private var memoryCache = false
        private var diskCache = false
        private var fadeIn = false
        private var imageLoader: AdImageLoader? = null
        private var cachePolicy : EnumLookup? = null
        private var tag : String? = null
        private var context: Context
        /**
         * The builder has no setter for this, so every built config carries 3000 ms.
         */
        private var timeoutMillis = 3000
        private var config: String

        /**
         * Copies the builder's current values, so the builder can still be changed and built
         * again. The providers array is passed on by reference, not copied.
         */
        fun build() : ImageLoaderConfig {
            return ImageLoaderConfig(providers,memoryCache,diskCache,fadeIn,timeoutMillis,context,config,imageLoader,cachePolicy,tag)
        }

        fun setMemoryCache(memoryCache: Boolean): ImageLoaderConfigBuilder {
            this.memoryCache = memoryCache
            return this
        }

        fun setConfig(config : String) : ImageLoaderConfigBuilder {
            this.config = config
            return this
        }

        fun setCachePolicy(cachePolicy : EnumLookup?) : ImageLoaderConfigBuilder {
            this.cachePolicy = cachePolicy
            return this
        }

        fun setDiskCache(diskCache: Boolean): ImageLoaderConfigBuilder {
            this.diskCache = diskCache
            return this
        }

        fun setTag(tag : String?) : ImageLoaderConfigBuilder {
            this.tag = tag
            return this
        }

        fun setImageLoader(imageLoader: AdImageLoader): ImageLoaderConfigBuilder {
            this.imageLoader = imageLoader
            return this
        }

        fun setFadeIn(fadeIn: Boolean): ImageLoaderConfigBuilder {
            this.fadeIn = fadeIn
            return this
        }

        fun setProviders(providers : Array<AdProvider>): ImageLoaderConfigBuilder {
            this.providers = providers
            return this
        }

        /**
         * Runs after the property initializers above; context and config have no initializers and
         * get their values only here.
         */
        init {
            // Stores the application context instead of the context passed in, so the config does
            // not keep a reference to the caller's context.
            this.context = context.applicationContext
            // Default config from resources; a later setConfig call replaces it.
            this.config = this.context.getString(R.string.parsely_config)
        }
    }

}
