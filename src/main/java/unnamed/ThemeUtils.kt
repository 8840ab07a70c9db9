package unnamed

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.util.TypedValue
import androidx.preference.PreferenceManager
import elleria.library.api.ApiBackend
import elleria.library.api.ApiHosts
import fr.playsoft.elleria.R

/**
 * The user's TV provider (the operator whose channel list the guide shows: "tnt" for free-to-air,
 * "free", "orange", "bouygues", "sfr") and theme lookups. The provider key is kept in the default
 * preferences; the account's "provider" setting carries it as an int id (-2: none), see
 * [toProviderId] and [fromProviderId]. A change is broadcast as "action_provider_change".
 */
object ThemeUtils {

    private const val PREF_PROVIDER = "pref_provider"

    const val DEFAULT_PROVIDER = "tnt"

    /** Provider keys by their account id. */
    private val providers = linkedMapOf(
        0 to DEFAULT_PROVIDER,
        1 to "free",
        2 to "orange",
        3 to "bouygues",
        4 to "sfr"
    )

    /** The stored provider key, or null when the user has picked none. */
    @JvmStatic
    fun getProviderKey(context: Context): String? =
        PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_PROVIDER, null)

    @JvmStatic
    fun getProvider(context: Context): String? = getProviderKey(context)

    @JvmStatic
    fun getCurrentProvider(context: Context): String? = getProviderKey(context)

    @JvmStatic
    fun getCurrentProviderOrDefault(context: Context): String =
        getProviderKey(context).takeUnless { it.isNullOrEmpty() } ?: DEFAULT_PROVIDER

    /** The account id of a provider key; -2 for an unknown key. */
    @JvmStatic
    fun toProviderId(providerKey: String): Int =
        providers.entries.firstOrNull { it.value == providerKey }?.key ?: -2

    /** The provider key of an account id; null for -2 or an unknown id. */
    @JvmStatic
    fun fromProviderId(providerId: Int): String? = providers[providerId]

    /** Stores the provider (null clears it) and broadcasts the change when it differs. */
    @JvmStatic
    fun applyProvider(context: Context, provider: String?) {
        if (provider == getProviderKey(context)) return
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_PROVIDER, provider).apply()
        LocalBroadcastProvider.getInstance(context).sendBroadcast(Intent("action_provider_change"))
    }

    /** The channel list of a provider's box, from the main API host. */
    @JvmStatic
    fun getChannelsUrl(provider: String?): String =
        ApiHosts.baseUrl(ApiBackend.PrismaV2) + "channels/" + (provider ?: DEFAULT_PROVIDER)

    /** The logo shown for the current provider (the app logo: no per-provider art is shipped). */
    @JvmStatic
    fun getProviderLogoRes(context: Context?): Int = R.drawable.logo

    /** The color a theme attribute resolves to (following references). */
    @JvmStatic
    fun resolveColor(theme: Resources.Theme, attr: Int): Int {
        val value = TypedValue()
        theme.resolveAttribute(attr, value, true)
        return if (value.resourceId != 0) theme.resources.getColor(value.resourceId, theme) else value.data
    }

    @JvmStatic
    fun resolveColorAttr(theme: Resources.Theme, attr: Int): Int = resolveColor(theme, attr)
}
