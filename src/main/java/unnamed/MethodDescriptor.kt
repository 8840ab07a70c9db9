/*
 * Joins a method's name, its parenthesized parameter type descriptors and its return type
 * descriptor.
 */
package unnamed

import java.lang.reflect.Method

fun describe(method: Method): String =
    method.name +
        method.parameterTypes.joinToString("", "(", ")", transform = ParameterTypeNamer) +
        JvmTypeNames.descriptor(method.returnType)
