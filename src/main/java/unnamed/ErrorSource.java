package unnamed;

/**
 * Supplies the throwable behind an error.
 */
public abstract class ErrorSource {
    /**
     * Protected; subclasses supply the throwable through getThrowable.
     */
    protected ErrorSource() {
    }

    protected abstract Throwable getThrowable();
}
