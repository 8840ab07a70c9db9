/*
 * Loads the app's navigation config in the background and retries when it is not ready. enqueue
 * starts a JobIntentService run only when no run is in progress, and onHandleWork calls
 * loadInitialConfig. loadInitialConfig parses the bundled default menu through parseConfig, then
 * does the same with the remote response unless the build is a dev build or no URL is given.
 * parseConfig saves a valid model into NavigationSections. The shared initInProgress flag is
 * cleared before each retry so the re-enqueue is accepted, and after the last run so later enqueue
 * calls work.
 */
package elleria.services

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.core.app.JobIntentService
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import elleria.App
import elleria.component
import elleria.R
import elleria.library.api.V1.Request
import elleria.library.model.init.Navigation
import elleria.library.model.init.NavigationCommon
import unnamed.BuildFlags
import unnamed.NavigationSections

class AppInitLoadService : JobIntentService() {

    companion object {

        /**
         * Set by enqueue and cleared only in onHandleWork; while it is true, further enqueue calls
         * are dropped. It is volatile because the worker thread clears it.
         */
        @Volatile
        private var initInProgress: Boolean = false

        @Synchronized
        fun enqueue(context: Context, url: String?, attempt: Int) {
            if (!initInProgress) {
                initInProgress = true

                val intent = Intent()
                if (!TextUtils.isEmpty(url)) {
                    intent.putExtra("extra_url", url)
                }
                // This extra key must match the spelling read back in onHandleWork.
                intent.putExtra("extra_attemp", attempt)
                // 123 is the JobIntentService job id, and every enqueue of this class must use the
                // same id.
                enqueueWork(context, AppInitLoadService::class.java, 123, intent)
            }
        }

        /**
         * Loads the bundled default menu first. The remote config, when fetched, is saved after it
         * and so replaces it. Returns false only on an empty remote response, otherwise whether
         * NavigationSections is ready.
         */
        internal fun loadInitialConfig(context: Context, url: String?): Boolean {
            var loaded = false

            val isDevBuild = BuildFlags.isDevBuild()
            // When this is true the remote fetch is skipped, and readiness depends on the bundled
            // menu alone.
            val isInternalLoaded = isDevBuild || TextUtils.isEmpty(url)

            val res = context.resources
            val str = res.openRawResource(R.raw.default_menu).bufferedReader().use { it.readText() }
            if (str != null) {
                try {
                    AppInitLoadService.parseConfig(context, str)
                } catch (e: ConfigException) {
                    e.printStackTrace()
                }

            }

            if (!isInternalLoaded) {
                val component = App.component()
                // url is non-empty here because isInternalLoaded is false.
                val response = Request<Any>(component.converter(), component.gson()).fetch(context, url as String)
                if (!response.isNullOrEmpty()) {
                    try {
                        AppInitLoadService.parseConfig(context, response!!)
                    } catch (e: ConfigException) {
                        if (BuildFlags.isDebug()) {
                            e.printStackTrace()
                        }
                    }

                } else {
                    return false
                }
            }

            loaded = NavigationSections.isReady()

            return loaded
        }

        private fun parseConfig(context: Context, response: String) {

            try {
                val element = JsonParser().parse(response)
                if (element is JsonObject) {
                    var success = false
                    val root = element.asJsonObject
                    if (root.has("success")) {
                        success = root["success"].asBoolean
                    }
                    // Both a true success flag and a data key are required; a missing success key
                    // counts as false.
                    if (!root.has("data") or !success) {
                        throw ConfigException("DATA is not defined (or success false) in JSON")
                    }
                    val model = Navigation()
                    try {
                        val objData = root["data"].asJsonObject
                        val gson = App.component().gson()

                        if (!objData.has("main")) {
                            throw ConfigException("home is not defined in JSON")
                        }
                        model.Main = gson.fromJson<NavigationCommon.NavigationSection>(objData["main"].asJsonObject, NavigationCommon.NavigationSection::class.java)

                        if (!objData.has("account")) {
                            throw ConfigException("account is not defined in JSON")
                        }
                        model.Account = gson.fromJson<NavigationCommon.NavigationSection>(objData["account"].asJsonObject, NavigationCommon.NavigationSection::class.java)

                        // A model without a non-empty Main menu is not saved, so whatever
                        // NavigationSections held before stays in place.
                        if (model.Main == null || model.Main!!.Menu == null || model.Main!!.Menu!!.isEmpty()) {
                            return
                        }

                        NavigationSections.save(context, model)
                    } catch (e: Throwable) {
                        // Any failure, including the ConfigException thrown above, ends up here
                        // and is then swallowed by the outer catch, so parseConfig never throws.
                        throw ConfigException("error when parse json")
                    }

                }
            } catch (err: Throwable) {
                // parse errors are ignored
            }

        }

    }

    internal class ConfigException(msg: String) : Exception(msg)

    override fun onHandleWork(intent: Intent) {
        val attempt = intent.getIntExtra("extra_attemp", 1)
        val url = if (intent.hasExtra("extra_url")) intent.getStringExtra("extra_url") else null

        val loaded = loadInitialConfig(applicationContext, url)

        /**
         * With attempt starting at 1, failures at 1, 2 and 3 re-enqueue with 2, 3 and 4, and a
         * failure at 4 stops, so there are at most four runs.
         */
        if (!loaded && attempt <= 3) {
            // The flag is cleared first because enqueue ignores calls while it is set.
            initInProgress = false
            enqueue(applicationContext, url, attempt + 1)
            return
        }

        initInProgress = false
    }

}
