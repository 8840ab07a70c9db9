package unnamed

import android.app.ActivityManager
import android.content.Context

/**
 * Whether the device is a low-end one (the system's low-RAM flag, or less than 2 GB of memory):
 * the analytics property "cheap_device".
 */
fun Context.isCheapDevice(): Boolean {
    val manager = getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return false
    if (manager.isLowRamDevice) return true
    val info = ActivityManager.MemoryInfo()
    manager.getMemoryInfo(info)
    return info.totalMem in 1 until 2L * 1024 * 1024 * 1024
}
