/*
 * Builds the share intent for a chosen channel picker item and reads a token back from the
 * activity result.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import elleria.library.manager.BaseAccountManager.ChannelPicker
import elleria.library.manager.BaseAccountManager.ChannelPicker.ChannelPickerItem

class IntentFactory : ChannelPicker(){
    override fun createIntent(
        context: Context,
        item: ChannelPickerItem
    ): Intent {
        return TorviToManager.getInstance(context).getShareIntent(
            context = context,
            fast = item.selected,
            signupService = item.type
        ).apply {
            // The welcome title, subtitle and illustration are added only when the item supplies
            // them; null fields leave the intent as it is.
            item.title?.let { title -> Intents.putWelcomeTitle(this, title) }
            item.subtitle?.let { subtitle -> Intents.putWelcomeSubtitle(this, subtitle) }
            item.iconRes?.let { iconRes -> Intents.putWelcomeIllustration(this, iconRes) }
        }
    }

    /**
     * Any result code other than RESULT_OK gives null; with OK, missing data or a missing token
     * extra also gives null.
     */
    override fun parseResult(resultCode: Int, data: Intent?): String? =
        if (resultCode != Activity.RESULT_OK) {
            null
        } else {
            data?.getStringExtra("token")
        }

}
