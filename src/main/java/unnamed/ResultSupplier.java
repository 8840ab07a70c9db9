/*
 * A value supplier that can also be compared with other ResultSuppliers of the same result type.
 */
package unnamed;

public interface ResultSupplier<R> extends ValueSupplier<R>, SelfComparable<ResultSupplier<R>> {
    @Override
    R get();
}
