/*
 * A holder subclass whose toArray always returns a new empty array; it is built with null
 * arguments.
 */
package unnamed;

public class ArrayResultTask<T> extends AbstractHolder<T> {

    @Override
    public Object[] toArray(){
        return new Object[0];
    }

    protected ArrayResultTask() {
        super(null, null);
    }

}
