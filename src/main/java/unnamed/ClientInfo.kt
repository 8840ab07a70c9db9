/*
 * Module-internal value holding client version, OS version and device family strings.
 */
package unnamed

internal data class ClientInfo(
    val clientVersion: String,
    val osVersion: String,
    val deviceFamily: String,
)
