package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import elleria.library.manager.AccountManager2.ChannelPicker
import elleria.library.manager.AccountManager2.ChannelPicker.ChannelPickerItem

class IntentFactory : ChannelPicker(){
    override fun getIntent(
        context: Context,
        item: ChannelPickerItem?
    ): Intent {
        return ConnectManager.getInstance(context).getShareIntent(
            context = context,
            isConnectionRequest = item?.isSelected == true,
            requestOptions = item?.type?.toServiceData()
        ).apply {
            // Welcome extras are added only for fields that are non-null.
            item?.title?.let { title -> putWelcomeTitle(title) }
            item?.subtitle?.let { subtitle -> putWelcomeSubtitle(subtitle) }
            item?.iconRes?.let { iconRes -> putWelcomeIllustration(iconRes) }
        }
    }

    /**
     * A token is returned only on RESULT_OK. Any other code or a missing extra gives null.
     */
    override fun getResultToken(resultCode: Int, data: Intent?): String? =
        if (resultCode != Activity.RESULT_OK) {
            null
        } else {
            data?.getStringExtra("token")
        }

}
