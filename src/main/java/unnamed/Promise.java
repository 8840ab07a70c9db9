/*
 * Declares no members of its own and only combines the four listed interfaces into one type.
 */
package unnamed;

public interface Promise<V> extends ColumnKey<V>, ValueSink<V>, SelfComparable<Promise<V>>, Transformer<Sequence<? extends ColumnKey<V>, ?>, V>
{
}
