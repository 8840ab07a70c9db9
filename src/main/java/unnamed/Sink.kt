/*
 * Abstract type node whose toString renders bracketed annotations, the type name, arguments in
 * angle brackets and a trailing ? when nullable; copies with other nullability or annotations come
 * from subclasses.
 */
package unnamed

public abstract class Sink : TypeMarker, NullabilityMarker, SimpleTypeBase() {
    public override fun toString(): String = buildString {
        annotations.forEach { append("[${TypeRenderer.DEFAULT.renderAnnotation(it)}] ") }
        append(typeName())
        if (arguments.isNotEmpty()) {
            arguments.joinTo(this, prefix = "<", postfix = ">")
        }
        if (isMarkedNullable) {
            append("?")
        }
    }

    abstract fun withNullability(nullable: Boolean) : Sink
    abstract fun withAnnotations(annotations: Annotations) : Sink
}
