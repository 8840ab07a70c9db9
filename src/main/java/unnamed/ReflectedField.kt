/*
 * Wraps a reflected Field: enabled only for enum constants, never selected, typed from its generic
 * type.
 */
package unnamed

import java.lang.reflect.Field

class ReflectedField(override val member: Field) : JavaElement(), ItemState {
    override fun isEnabled(): Boolean = member.isEnumConstant

    override val type: JavaType
        get() = JavaType.of(member.genericType)

    override fun isSelected(): Boolean = false
}
