package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import elleria.library.manager.AccountManager2.ProgramPicker
import elleria.library.manager.AccountManager2.ProgramPicker.PickerItem

class SignInContract : ProgramPicker() {

    /**
     * With a null picker item, false and null service data are passed.
     */
    override fun createIntent(context: Context, pickerItem: PickerItem?): Intent {
        val createIntent = ConnectManager.getInstance(context).getShareIntent(
            context,
            pickerItem?.isSelected ?: false,
            pickerItem?.type?.let { identityProvider ->
                toServiceData(identityProvider)
            }
        )

        pickerItem?.title?.let {
            createIntent.putWelcomeTitle(it)
        }

        pickerItem?.subtitle?.let {
            createIntent.putWelcomeSubtitle(it)
        }

        // The icon resource is narrowed with toInt before it is attached.
        pickerItem?.iconRes?.let {
            createIntent.putWelcomeIllustration(it.toInt())
        }

        return createIntent
    }

    /**
     * Any result other than OK, such as a cancel, gives null. Missing data or a missing token
     * extra also gives null.
     */
    override fun parseResult(resultCode: Int, data: Intent?): String? {
        return if (resultCode != Activity.RESULT_OK) {
            null
        } else {
            data?.getStringExtra("token")
        }
    }
}
