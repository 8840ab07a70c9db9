/*
 * Serves as the ProgramPicker contract. It builds an intent from PrismaSessionManager's share
 * intent for the picker item's selection and type, then adds the welcome title, subtitle and
 * illustration only where the item provides them. The result yields the "token" extra only on
 * success.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import elleria.library.manager.BaseAccountManager.ProgramPicker
import elleria.library.manager.BaseAccountManager.ProgramPicker.PickerItem
import unnamed.PrismaSessionManager

class SignInContract : ProgramPicker() {

    /**
     * The item's selection asks for a fast connection; its service goes with the intent.
     */
    override fun createIntent(context: Context, pickerItem: PickerItem): Intent {
        val createIntent = PrismaSessionManager.getInstance(context).getShareIntent(
            context,
            pickerItem.selected,
            pickerItem.type
        )

        pickerItem.title?.let {
            createIntent.putWelcomeTitle(it)
        }

        pickerItem.subtitle?.let {
            createIntent.putWelcomeSubtitle(it)
        }

        pickerItem.iconRes?.let {
            // The icon resource is converted with toInt before it is stored.
            createIntent.putWelcomeIllustration(it.toInt())
        }

        return createIntent
    }

    override fun parseResult(resultCode: Int, data: Intent?): String? {
        // Any code other than RESULT_OK, such as a cancel, gives null. A successful result with
        // null data or no "token" extra also gives null.
        return if (resultCode != Activity.RESULT_OK) {
            null
        } else {
            data?.getStringExtra("token")
        }
    }
}
