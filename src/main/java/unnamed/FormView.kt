package unnamed

/** The contact form screen, as ContactHelper calls it back after a send. */
interface FormView {
    fun onSuccess()
    fun onError(message: String)
}
