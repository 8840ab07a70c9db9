/*
 * A constant with no usable value, where reading it throws. The nested ErrorValue builds an error
 * type and prints the message it carries.
 */
package unnamed

abstract class ErrorConstantValue : ConstantValue<Unit>(Unit) {
    override fun getValue(): Unit = throw UnsupportedOperationException()

    class ErrorValue(private val message: String) : ErrorConstantValue() {
        override fun getType(module: ModuleDescriptor) = ErrorUtils.createErrorType(message)
        override fun toString() = message
    }

    companion object {
        fun create(message: String): ErrorConstantValue = ErrorValue(message)
    }
}
