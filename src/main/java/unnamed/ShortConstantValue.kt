/*
 * A Short constant typed as the module's built-in short and printed like 5.toShort().
 */
package unnamed

class ShortConstantValue(value: Short) : ValueBase<Short>(value) {
    override fun getType(module: ModuleDescriptor): AbstractKotlinType = module.builtIns.shortType

    override fun toString() = "${value.toShort()}.toShort()"
}
