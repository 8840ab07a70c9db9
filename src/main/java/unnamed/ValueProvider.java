package unnamed;

/**
 * Source of a single string value; implementations decide what it holds.
 */
public interface ValueProvider {
    /**
     * Returns a value.
     *
     * @return a value
     */
    public String getValue();

}
