/*
 * Declares an object with a name; EMPTY's name is null.
 */
package unnamed;

public interface NamedEntity {
    public static NamedEntity EMPTY = new NamedEntity(){
        @Override
        public String getName() {
            return null;
        }
    };

    String getName();
}
