/*
 * Describes a sum over one column, named "sum" with the column's value type, and returns that
 * column as its single argument.
 */
package unnamed;

public class SumFunction<V> extends AbstractHolder<V> {
    private final ColumnKey<V> operand;

    private SumFunction(ColumnKey<V> operand) {
        super("sum", operand.getValueType());
        this.operand = operand;
    }

    public static <U> SumFunction<U> of(ColumnKey<U> operand) {
        return new SumFunction<U>(operand);
    }

    @Override
    public Object[] getArguments() {
        return new Object[] { operand };
    }
}
