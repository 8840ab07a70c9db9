/*
 * Constant wrapping an Annotation2, whose type comes from the wrapped value.
 */
package unnamed

class TypedConstantValue(value: Annotation2) : ConstantValue<Annotation2>(value) {
    override fun getType(module: ModuleDescriptor): Style {
        return value.type
    }
}
