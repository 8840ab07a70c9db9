package unnamed

import android.content.Context

/**
 * The push segments that the push tracker follows, the cache of their values, and the user's choice
 * of the news segment, which is the main screen's push opt-in (PushOptin, "is_optin_push_news").
 */
object BatchSegments {

    private const val OPTIN_PUSH_NEWS = "is_optin_push_news"

    private val tracked = LinkedHashSet<String>()
    private val states = HashMap<String, Boolean>()

    @JvmStatic
    fun trackedSegments(): MutableSet<String> = tracked

    @JvmStatic
    fun segmentStates(): MutableMap<String, Boolean> = states

    @JvmStatic
    fun isOptinPushNewsEnabled(context: Context): Boolean = PushOptin.isOptedIn(context, OPTIN_PUSH_NEWS)

    @JvmStatic
    fun setOptinPushNews(context: Context, enabled: Boolean) {
        if (enabled) PushOptin.optIn(context, OPTIN_PUSH_NEWS) else PushOptin.optOut(context, OPTIN_PUSH_NEWS)
    }
}
