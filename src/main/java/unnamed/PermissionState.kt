/*
 * Tracks a permission's answer; only GRANTED and DECLINED count as answered.
 */
package unnamed

enum class PermissionState {
    UNKNOWN,
    NOT_ANSWERED,
    GRANTED,
    DECLINED;

    val hasAnswer: Boolean
        get() = isAnswered

    val isAnswered: Boolean
        get() = this == GRANTED || this == DECLINED
}
