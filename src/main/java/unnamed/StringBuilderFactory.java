package unnamed;

/**
 * Starts the StringBuilders that log and error messages are built with.
 */
public final class StringBuilderFactory {
    private StringBuilderFactory() {
    }

    public static StringBuilder start(String text) {
        return new StringBuilder(text);
    }

    /** "prefix" + number + "suffix", ready for more. */
    public static StringBuilder startWithInt(String prefix, int number, String suffix) {
        return new StringBuilder(prefix).append(number).append(suffix);
    }
}
