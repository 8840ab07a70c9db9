/*
 * A constant holding null whose type is the module's nullable Nothing.
 */
package unnamed

class NullableNothingTypeProvider : ConstantValue<Void?>(null) {
    override fun getNullableNothingType(module: ModuleDescriptor): AbstractKotlinType {
        return module.builtIns.nullableNothingType
    }
}
