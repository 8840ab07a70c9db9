/*
 * Supplies a new DataOwner.Data wrapping the same owner on every invocation.
 */
package unnamed

internal class BuilderFactory(private val owner: DataOwner) : () -> DataOwner.Data<Any> {

    override fun invoke(): DataOwner.Data<Any> {
        return DataOwner.Data(owner)
    }
}
