/*
 * String constant typed as the module's builtin string type, printed in quotes.
 */
package unnamed

class StringValue(value: String) : ConstantValue<String>(value) {
    override fun getType(module: ModuleDescriptor) = module.builtIns.stringType

    override fun toString() = "\"$value\""
}
