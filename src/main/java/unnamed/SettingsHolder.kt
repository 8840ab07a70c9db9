package unnamed

/**
 * Defines an object that keeps player settings and track selection and reports whether it is ready
 * and enabled. FlagUtils adds two static checks that read the holder's current flags object on
 * every call.
 */
interface SettingsHolder {
    fun setQuality(quality: Quality?)
    fun setRepeatMode(repeat: Boolean)
    fun setLooping(looping: Boolean)
    fun setShuffle(shuffle: Boolean)
    fun setAutoPlay(autoPlay: Boolean)
    fun setSubtitleStyle(style: Escaper?)
    fun setMuted(appUnmutesOnMobileNetworks: Boolean)
    fun setFullscreen(fullscreen: Boolean)
    fun setMinimized(minimized: Boolean)
    fun setListener(listener: PlayerListener?)

    fun getSelectedTracks(): Set<FqName>
    fun setSelectedTracks(tracks: Set<FqName?>?)

    val isReady: Boolean
    fun setAvailableTracks(available: Set<out Track?>?)
    val isEnabled: Boolean
    val flags: ArgumentParentheses
    fun setFlags(flags: ArgumentParentheses)

    object FlagUtils {
        @JvmStatic
        fun isFirstFlagSet(holder: SettingsHolder): Boolean = holder.flags.isParenthesized

        @JvmStatic
        fun isSecondFlagSet(holder: SettingsHolder): Boolean = holder.flags.isEmptyParenthesized
    }
}
