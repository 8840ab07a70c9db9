package unnamed

/**
 * Object to handle and transmit view state (Fragment/View).
 */
sealed class ViewState {
    object Idle : ViewState()
    object Loading : ViewState()
    object Empty : ViewState()
    object Error : ViewState()
    /**
     * Carries a text to show, unlike the fixed state objects above.
     */
    class Message(val text: CharSequence) : ViewState()
}
