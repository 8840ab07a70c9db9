/*
 * Lists the states a channel can be in, from enabled to globally disabled.
 */
package unnamed

enum class ChannelStatus {
    ENABLED,
    CHANNEL_NOT_EXIST,
    CHANNEL_DISABLED,
    GLOBAL_DISABLED;
}
