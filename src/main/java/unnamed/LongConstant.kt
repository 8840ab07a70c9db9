/*
 * Wraps a Long constant typed as the module's built-in long; prints, for example, "5.toLong()".
 */
package unnamed

class LongConstant(value: Long) : ValueBase<Long>(value) {
    override fun getType(module: ModuleDescriptor): AbstractKotlinType = module.builtIns.longType

    override fun toString() = "$value.toLong()"
}
