/*
 * Wraps a reflection Type in a JavaType whose equality, hash and text all come from the wrapped
 * Type.
 */
package unnamed

import java.lang.reflect.GenericArrayType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType

public abstract class JavaType : DataSource2 {
    protected abstract fun getType2(): Type

    override fun equals(other: Any?): Boolean {
        return other is JavaType && this.getType2() == other.getType2()
    }

    override fun hashCode(): Int = this.getType2().hashCode()

    override fun toString(): String = "${this.javaClass.name}: ${this.getType2()}"

    companion object Companion {
        /**
         * Primitive classes are checked first, then wildcards and other non-array types;
         * GenericArrayType and array classes fall through, so int.class gives
         * JvmPrimitiveReflectType while int[].class gives ArrayJavaType.
         */
        public fun of(type: Type): JavaType {
            return if (type is Class<*> && type.isPrimitive) {
                JvmPrimitiveReflectType(type)
            } else if (type !is GenericArrayType && (type !is Class<*> || !type.isArray)) {
                if (type is WildcardType) WildcardReflectType(type) else DefaultJavaType(type)
            } else {
                ArrayJavaType(type)
            }
        }
    }
}
