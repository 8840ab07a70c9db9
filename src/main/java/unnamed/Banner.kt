package unnamed

/** An ad banner of a screen. The ads are stand-ins: a banner shows nothing. */
interface Banner {
    fun destroy()
}
