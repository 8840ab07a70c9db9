/*
 * Expands an inline-class type to the type it finally wraps, recursing through underlying types
 * and type-parameter upper bounds. A shared visited set returns null on cycles.
 */
package unnamed

import java.util.HashSet

fun TypeSystemContext.computeExpandedTypeForInlineClass(inlineClassType: TypeRef): TypeRef? {
    return expandType(inlineClassType, HashSet())
}

private fun TypeSystemContext.expandType(type: TypeRef, visited: HashSet<TypeConstructorRef>): TypeRef? {
    val typeConstructor = this.typeConstructorOf(type)
    if (!visited.add(typeConstructor)) return null

    val typeParameter = this.typeParameterOf(typeConstructor)
    val expandedType = if (typeParameter == null) {
        if (!this.isInlineClass(typeConstructor)) {
            return type
        }

        val underlyingType = this.underlyingTypeOf(type) ?: return null
        val expanded = expandType(underlyingType, visited) ?: return null
        if (this.isNullable(type)) {
            // A nullable wrapper keeps itself when the expansion is already nullable or primitive.
            // Over a non-null reference, it becomes that reference made nullable.
            return if (this.isNullable(expanded) || expanded is TypeMarker && this.isPrimitive(expanded)) type else this.makeNullable(expanded)
        }
        expanded
    } else {
        val expanded = expandType(this.upperBoundOf(typeParameter), visited) ?: return null
        // A marked-nullable T whose bound expands to a non-null type becomes nullable.
        if (!this.isNullable(expanded) && this.isMarkedNullable(type)) {
            return this.makeNullable(expanded)
        }
        expanded
    }

    return expandedType
}
