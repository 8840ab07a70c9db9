/*
 * Abstract base whose subclasses all report the same fixed type code.
 */
package unnamed;

public abstract class FixedTypeBase extends BaseType {

    @Override
    public int getType() {
        return 9;
    }

}
