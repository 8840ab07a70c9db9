package unnamed

import elleria.App

/** Flags of the running build. */
object BuildFlags {

    /** A debuggable build (its log lines are kept). */
    @JvmStatic
    val debug: Boolean
        get() = try {
            App.get().applicationInfo.flags and android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE != 0
        } catch (e: UninitializedPropertyAccessException) {
            false
        }

    @JvmStatic
    fun isDebug(): Boolean = debug

    /**
     * A development build, that keeps to the menu bundled in the app (AppInitLoadService) instead
     * of the server's. This build has no development flavour.
     */
    @JvmStatic
    fun isDevBuild(): Boolean = false
}
