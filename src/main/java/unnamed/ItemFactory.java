/*
 * Each create() call returns a new Clock; calls share no state.
 */
package unnamed;

public class ItemFactory {
    public Clock create() {
        return new Clock();
    }
}
