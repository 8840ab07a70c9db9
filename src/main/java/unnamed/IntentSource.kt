package unnamed

import android.content.Context
import android.content.Intent
import android.provider.Settings

/**
 * Intents to the app's own screens and to its system settings; more are extensions of this object
 * (createContactIntent, createSectionIntent, createOnboardingIntent).
 */
object IntentSource {

    fun accountIntent(context: Context): Intent = AppIntents.accountIntent(context)

    fun settingsIntent(context: Context): Intent = AppIntents.settingsIntent(context)

    /** The system settings of one of the app's notification channels. */
    fun channelSettingsIntent(context: Context, channelId: String): Intent =
        Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            .putExtra(Settings.EXTRA_CHANNEL_ID, channelId)
}
