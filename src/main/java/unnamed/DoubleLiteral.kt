package unnamed

class DoubleLiteral(value: Double) : ConstantValue<Double>(value) {

    override fun getType(module: ModuleDescriptor): AbstractKotlinType {
        return module.builtIns.doubleType
    }

    override fun toString(): String {
        return "$value.toDouble()"
    }
}
