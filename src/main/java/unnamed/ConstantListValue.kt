/*
 * Constant holding a list of constant values, with a type that a supplied function works out for
 * each module.
 */
package unnamed

class ConstantListValue(
    value: List<ConstantValue<*>>,
    private val computeType: (ModuleDescriptor) -> Style
) : ConstantValue<List<ConstantValue<*>>>(value) {
    /**
     * Calls computeType on every request and does not cache the result.
     */
    override fun getType(module: ModuleDescriptor): Style {
        val type = computeType(module)
        BuiltInTypes.isArray(type) || BuiltInTypes.isPrimitiveArray(type)
        return type
    }
}
