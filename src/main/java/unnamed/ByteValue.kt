/*
 * Wraps a byte constant, typed as the builtin byte and printed as a toByte() call.
 */
package unnamed

class ByteValue(value: Byte): ValueBase<Byte>(value) {

	override fun getType(module: ModuleDescriptor) = module.builtIns.byteType

	override fun toString() = "${value}.toByte()"

}
