/*
 * Creates objects by reflection from class names. Plugin controllers and the provider config need
 * a public no-argument constructor, and fragments need one that takes a Bundle. Caught reflection
 * failures are printed. A failed plugin or fragment lookup then gives a previous or null result,
 * while a failed config lookup throws. The singleton keeps the last plugin and the config in its
 * fields. The config is created once per process from a class name declared in manifest meta-data.
 */
package unnamed

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import java.lang.reflect.InvocationTargetException

object PluginLoader {

    /**
     * Keeps the last CastVideoController that was created. It is not cleared, so a later call that
     * fails or builds a different type returns this earlier instance.
     */
    private var lastInstance: CastVideoController? = null

    /**
     * Null until the first successful getProviderConfig, after which it is reused on every call.
     */
    private var providerConfig: CastStatus? = null

    fun instantiatePlugin(className: String): CastVideoController? {
        try {
            val aClass = Class.forName(className)
            val constructor = aClass.getConstructor()
            val newInstance = constructor.newInstance()
            // An object of another type is discarded, and lastInstance keeps its previous value.
            if (newInstance is CastVideoController) {
                lastInstance = newInstance
            }
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: InstantiationException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        }

        return lastInstance
    }

    fun instantiateFragment(className: String?, argument: Bundle?): AdPlayer? {
        var newInstance: Any? = null
        try {
            // A null className throws NullPointerException here, and none of the catch clauses
            // handle it.
            val aClass = Class.forName(className!!)
            val constructor = aClass.getConstructor(Bundle::class.java)
            newInstance = constructor.newInstance(argument)
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: InstantiationException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        }

        // Null if any caught reflection error occurred or if the object is not an AdPlayer.
        return newInstance as? AdPlayer
    }

    fun getProviderConfig(context: Context): CastStatus {
        if (providerConfig == null) {
            val appInfo = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            // A manifest with no meta-data bundle, or without this key, gets an
            // IllegalArgumentException that tells how to declare it.
            val className = appInfo.metaData
                    ?.getString("com.telsanex.youpub.config.PROVIDER_CLASSNAME")
                    ?: throw IllegalArgumentException("you must declare <meta-data android:name=\"com.telsanex.youpub.config.PROVIDER_CLASSNAME\" android:value=\"your.config.provider\" />")

            var newInstance: Any? = null
            try {
                val aClass = Class.forName(className)
                val constructor = aClass.getConstructor()
                newInstance = constructor.newInstance()
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: InstantiationException) {
                e.printStackTrace()
            } catch (e: InvocationTargetException) {
                e.printStackTrace()
            } catch (e: NoSuchMethodException) {
                e.printStackTrace()
            }
            // Any caught reflection failure leaves newInstance null, which also fails this check.
            // So every creation error ends in this IllegalArgumentException.
            if (newInstance !is CastStatus) {
                throw IllegalArgumentException("class declared in  <meta-data android:name=\"com.telsanex.youpub.config.PROVIDER_CLASSNAME\" /> ($className) is not a child of YoupubConfigProvider")
            }
            // Cached before initialize runs, so if initialize throws, the instance stays cached
            // and is not initialized again.
            providerConfig = newInstance
            // Passes the application context instead of the caller's, since the config lives as
            // long as this singleton.
            newInstance.initialize(context.applicationContext)
        }

        return providerConfig!!
    }
}
