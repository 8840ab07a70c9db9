package start

import elleria.services.AppInitLoadService
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import unnamed.NavigationSections

/**
 * Robolectric starts each test's application in the same JVM. Before it starts, what a new process has not
 * is forgotten: the work queued for the last application's job services (EnqueuedWork), and so the guard
 * of AppInitLoadService (one init job at a time, cleared when its work has run), or the start would
 * enqueue no menu load; the navigation that the last one loaded or a test saved; the sign-in session (one
 * a process, made on the last application); and the snackbar queue (a snackbar that the last one left
 * showing would hold back every later one). Registered in
 * src/test/resources/META-INF/services.
 */
class NewProcess : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        EnqueuedWork.forget()
        AppInitLoadService::class.java.getDeclaredField("initInProgress").apply { isAccessible = true }.setBoolean(null, false)
        for ((name, value) in listOf("navigation" to null, "initialized" to false)) {
            NavigationSections::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, value)
        }
        unnamed.PrismaSessionManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager")
            .apply { isAccessible = true }.set(null, null)
    }
}
