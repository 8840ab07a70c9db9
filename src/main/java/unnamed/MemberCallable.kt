package unnamed

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Member
import java.lang.reflect.Type

/**
 * A callable entity bound to a Java [member].
 */
interface MemberCallable<out M : Member> {
    /** Java [Member] bound to this callable. */
    val member: M?

    /** Types of the parameters expected to [call] this callable with. */
    val parameterTypes: List<Type>

    /** Type returned by this callable on [call]. */
    val returnType: Type

    /**
     * Invokes this callable with [args].
     */
    @Throws(IllegalAccessException::class, InstantiationException::class, InvocationTargetException::class)
    fun call(args: Array<Any?>): Any?

    object ArgumentChecker {
        // Checks the argument count against arity before any invocation, e.g. arity 2 with 3 args
        // throws IllegalArgumentException.
        @JvmStatic
        fun <M : Member> checkArguments(c: MemberCallable<M>, args: Array<out Any?>) {
            if (c.arity != args.size) {
                throw IllegalArgumentException("Callable expects ${c.arity} arguments, but ${args.size} were provided.")
            }
        }
    }
}
