package unnamed

import android.content.Context

/**
 * The device class of a screen (BaseActivity.mDeviceType): the layouts differ on tablets.
 */
enum class DeviceType {
    PHONE, TABLET;

    fun isTablet(): Boolean = this == TABLET

    companion object {
        @JvmStatic
        fun of(context: Context): DeviceType = if (DeviceUtils.isTablet(context)) TABLET else PHONE
    }
}
