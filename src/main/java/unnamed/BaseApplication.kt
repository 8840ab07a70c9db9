/*
 * Abstract Application base that, on creation, starts Koin with the shared modules plus the
 * subclass's own, sets crash reporting, prepares card images, installs dynamic shortcuts,
 * schedules periodic cleanup and registers memory and activity callbacks. All low-memory and trim
 * signals funnel into clearCaches, directly or through handleTrimLevel and setBackground. The
 * private inBackground flag is the only shared state. A trim at or above TRIM_MEMORY_UI_HIDDEN
 * sets the flag, and a resumed activity clears it, so caches are dropped once per trip to the
 * background. readJsonAdsConfig loads an asset on IO and hands the text back on the main thread.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks2
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.work.Configuration as WorkConfiguration
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.module.Module
import elleria.worker.PeriodicAutoCleanWorker

/**
 * Implements WorkConfiguration.Provider so WorkManager can take its configuration from
 * getWorkManagerConfiguration.
 */
abstract class BaseApplication : Application(), WorkConfiguration.Provider {
    
    /**
     * The returned modules are appended after the shared modules in the startKoin call in
     * onCreate.
     */
    abstract fun getKoinModules(): List<Module>
    
    override fun getWorkManagerConfiguration(): WorkConfiguration {
        // WorkManager logs only warnings and errors.
        return WorkConfiguration.Builder()
            .setMinimumLoggingLevel(Log.WARN)
            .build()
    }
    
    /**
     * Définit les raccourcis dynamiques (API 25+) lorsqu'aucun n'est encore enregistré.
     */
    fun refreshDynamicShortcuts() {
        // ShortcutManager exists only from API 25, so older devices get no shortcuts.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) return
        val shortcutManager = getSystemService(ShortcutManager::class.java) ?: return
        // Existing dynamic shortcuts are kept, so createDynamicShortcuts runs only when none are
        // registered.
        val shouldAddShortcuts = shortcutManager.dynamicShortcuts.isEmpty()
        if (shouldAddShortcuts) {
            val shortcuts = createDynamicShortcuts()
            if (shouldAddShortcuts) {
                shortcutManager.setDynamicShortcuts(shortcuts)
            } else {
                shortcutManager.updateShortcuts(shortcuts)
            }
        }
    }
    
    /**
     * Crée les raccourcis dynamiques de l'application.
     * Les sous-classes doivent implémenter cette méthode pour créer leurs raccourcis personnalisés.
     *
     * @return Liste des raccourcis dynamiques à afficher
     */
    abstract fun createDynamicShortcuts(): List<ShortcutInfo>
    
    
    override fun onCreate() {
        super.onCreate()
        startKoin {
            androidContext(this@BaseApplication)
            // The shared modules come first, followed by whatever getKoinModules returns.
            modules(coreModule + networkModule + databaseModule + repositoryModule + viewModelModule + adsModule + trackingModule + accountModule + workerModule + getKoinModules())
        }
        // Crash collection is on only when isDebugBuild reports false.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(!applicationContext.isDebugBuild())
        // The image loader of the screens and widgets builds its Picasso from the application
        // (and Koin's OkHttpClient) on its first load.
        CardConfigs.initialize(this)
        refreshDynamicShortcuts()
        PeriodicAutoCleanWorker.startSchedule(this.applicationContext)
        // Configuration changes are ignored, low memory clears caches at once, and trim levels go
        // through handleTrimLevel.
        registerComponentCallbacks(object : ComponentCallbacks2 {
            override fun onConfigurationChanged(newConfig: Configuration) {
            }
            
            override fun onLowMemory() {
                this@BaseApplication.clearCaches()
            }
            
            override
            fun onTrimMemory(level: Int) {
                this@BaseApplication.handleTrimLevel(level)
            }
        })
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // Navigation sections are set up once, on the first activity creation, with the
                // key from RequestHelper; later creations skip this.
                if (NavigationSections.isInitialized().not()) {
                    NavigationSections.initialize(
                            applicationContext,
                            RequestHelper.getKey()
                    )
                }
            }
            
            override fun onActivityDestroyed(activity: Activity) {
            }
            
            override fun onActivityPaused(activity: Activity) {
            }
            
            override fun onActivityResumed(activity: Activity) {
                // Marks the app as foreground, so the next trim at UI_HIDDEN or above clears the
                // caches again.
                setBackground(false)
            }
            
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }
            
            override fun onActivityStarted(activity: Activity) {
            }
            
            override fun onActivityStopped(activity: Activity) {
            }
            
        })
    }
    
    /**
     * Caches are cleared only on a change into background; for example, two successive UI_HIDDEN
     * trims clear them once.
     */
    protected open fun setBackground(background: Boolean) {
        if (inBackground != background) {
            inBackground = background
            if (background) clearCaches()
        }
    }
    
    private fun handleTrimLevel(level: Int) {
        // Lower levels such as TRIM_MEMORY_RUNNING_LOW are ignored, while UI_HIDDEN and every
        // higher level count as background.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            setBackground(true)
        }
    }
    
    /**
     * Empties each in-memory cache and then asks the VM for a garbage collection.
     */
    private fun clearCaches() {
        MemoryCache.clear()
        DrawableFactory.clearCache()
        PicassoLoader.clearCache()
        CardConfigs.clearCache()
        System.gc()
    }
    
    /**
     * Low-memory signals reaching the Application itself also clear caches.
     */
    override fun onLowMemory() {
        super.onLowMemory()
        clearCaches()
    }
    
    /**
     * Trim signals reaching the Application itself take the same background path as the registered
     * callback.
     */
    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        handleTrimLevel(level)
    }
    
    /**
     * Lit depuis les assets la configuration publicitaire adaptée au type d'appareil
     * et la transmet à [callback] sur le thread principal (null si indisponible).
     */
    protected fun readJsonAdsConfig(callback: (String?) -> kotlin.Unit) {
        // The asset read runs on the IO dispatcher inside the process lifecycle scope, off the
        // main thread.
        ProcessLifecycleOwner.get().lifecycleScope.launch(Dispatchers.IO) {
            // The phone check comes before the tablet check, and when neither matches the callback
            // receives null.
            val configName = when {
                ConnectivityUtils.isMobile(this@BaseApplication) -> "ads_configuration_mobile.json"
                ConnectivityUtils.isTablet(this@BaseApplication) -> "ads_configuration_tablet.json"
                else -> null
            }
            // An IOException, such as a missing asset, is logged and turned into a null result.
            val value = try {
                val config = configName?.let { configFile ->
                    val inputStream = assets.open(configFile)
                    // The buffer is sized from available() and filled by a single read.
                    val size = inputStream.available()
                    val bufferString = ByteArray(size).also {
                        inputStream.read(it)
                        inputStream.close()
                    }
                    String(bufferString, Charsets.UTF_8)
                }
                config
            } catch (ex: IOException) {
                ex.printStackTrace()
                null
            }
            // The callback is always invoked on the main thread, whether it receives the text or
            // null.
            withContext(Dispatchers.Main) {
                callback.invoke(value)
            }
        }
    }
    
    /**
     * Starts false; only setBackground changes it.
     */
    private var inBackground = false
}
