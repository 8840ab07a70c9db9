/*
 * Builds JVM descriptor strings for fields, constructors and methods. It places the
 * JvmTypeNames.descriptor of each parameter type inside parentheses, followed by the return type.
 */
package unnamed

import java.lang.reflect.Constructor
import java.lang.reflect.Field
import java.lang.reflect.Method

internal object SignatureBuilder {
    fun fieldDescriptor(field: Field): String {
        return JvmTypeNames.descriptor(field.type)
    }

    fun constructorDescriptor(constructor: Constructor<*>): String {
        return buildString {
            append("(")
            constructor.parameterTypes.forEach { parameter ->
                append(JvmTypeNames.descriptor(parameter))
            }
            // Constructors return void, so the descriptor always ends in V; a constructor with no
            // arguments yields ()V.
            append(")V")
        }
    }

    fun methodDescriptor(method: Method): String {
        return buildString {
            append("(")
            method.parameterTypes.forEach { argument ->
                append(JvmTypeNames.descriptor(argument))
            }
            append(")")
            append(JvmTypeNames.descriptor(method.returnType))
        }
    }
}
