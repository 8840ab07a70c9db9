package unnamed

import android.content.Context

/**
 * The consent script that a web player page runs first (the player's "extra_webview_player_cmp_script"):
 * the consent platform's script for the app's campaign property, which gives the page the consent
 * that the user gave in the app (ConsentHelper.getAuthScript).
 */
fun buildCmpScript(consentHelper: ConsentHelper, context: Context): String =
    consentHelper.getAuthScript(context, "https://" + context.getString(fr.playsoft.elleria.R.string.cmp_property))
