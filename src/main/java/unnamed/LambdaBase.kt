/*
 * Base for coroutine lambda bodies that report their parameter count through FunctionBase and
 * choose their string form by whether a completion continuation is attached.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

abstract class LambdaBase(override val arity: Int, completion: Continuation<Any?>?) :
        kotlin.coroutines.jvm.internal.b(completion), FunctionBase<Any?> {
    constructor(arity: Int) : this(arity, null)
    override fun toString(): String =
        if (completion == null)
            Reflection.renderLambdaToString(this) // this is lambda
        else
            super.toString() // this is continuation
}
