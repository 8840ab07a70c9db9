package unnamed

import java.util.Locale

interface EnumLookup {
    val key: String

    /**
     * Get the raw string value
     *
     * @return the raw value, or null
     */
    val rawValue: String?

    /**
     * Transform the raw string value into a valid permission state
     *
     * @param value the raw value
     * @return the resolve permission state if the value is recognize, or null otherwise
     */
    fun parseValue(value: String): PermissionState?

    /**
     * Get the permission state
     *
     * @return the permission state
     */
    val enumValue: PermissionState

    /**
     * Get the permission state name in lowercase
     *
     * @return the name of the permission state
     */
    fun getLabel(): String {
        // The lowercasing follows the device's default locale, so the label can differ between
        // locales.
        return enumValue.toString().lowercase(Locale.getDefault())
    }

    /**
     * Get the permission state parsed from the raw value
     *
     * @return the parsed permission state, or UNKNOWN if there is no raw value or it is not recognized
     */
    val fallbackValue: PermissionState
        get() = rawValue?.let { parseValue(it) } ?: PermissionState.UNKNOWN
}
