package unnamed

/** An ad banner of a screen. This version's ads are stand-ins: a banner shows nothing. */
interface Banner {
    fun destroy()
}
