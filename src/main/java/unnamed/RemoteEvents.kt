package unnamed

import java.util.concurrent.CopyOnWriteArraySet

/**
 * Tells the screens that show boxes that the saved boxes changed (a discovery saved one).
 */
object RemoteEvents {

    fun interface BoxChangedListener {
        fun onBoxChanged()
    }

    private val listeners = CopyOnWriteArraySet<BoxChangedListener>()

    @JvmStatic
    fun addListener(listener: BoxChangedListener) {
        listeners.add(listener)
    }

    @JvmStatic
    fun removeListener(listener: BoxChangedListener) {
        listeners.remove(listener)
    }

    @JvmStatic
    fun notifyBoxChanged() {
        for (listener in listeners) {
            listener.onBoxChanged()
        }
    }
}
