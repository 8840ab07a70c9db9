/*
 * Three named states, suspended, undecided and resumed, with no data attached.
 */
package unnamed

enum class SuspendState {
    COROUTINE_SUSPENDED,
    UNDECIDED,
    RESUMED,
}
