/*
 * Holds stateless function singletons; the getters return the same object on every call instead of
 * a new lambda. Only the always-true predicate and the three-argument no-op are exposed.
 */
package unnamed

private val alwaysTrue: (Any?) -> Boolean = AlwaysTruePredicate

private val noOp3: (Any?, Any?, Any?) -> Unit = NoOpTriConsumer

/**
 * The unchecked cast cannot fail at use, because the predicate never reads its argument and always
 * returns true.
 */
@Suppress("UNCHECKED_CAST")
fun <T> getAlwaysTrue(): (T) -> Boolean = alwaysTrue as (T) -> Boolean

fun getNoOp3(): (Any?, Any?, Any?) -> Unit = noOp3

private object AlwaysTruePredicate : (Any?) -> Boolean {
    override fun invoke(p1: Any?) = true
}

private object NoOpConsumer : (Any?) -> Unit {
    override fun invoke(p1: Any?) {}
}

private object NoOpBiConsumer : (Any?, Any?) -> Unit {
    override fun invoke(p1: Any?, p2: Any?) {}
}

private object NoOpTriConsumer : (Any?, Any?, Any?) -> Unit {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {}
}

private object IdentityFunction : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = value
}

private object NullFunction : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? = null
}
