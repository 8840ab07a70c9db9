/*
 * An IOException subclass whose four constructors pass an optional message and cause straight to
 * IOException, adding no state of its own.
 */
package unnamed;

import java.io.IOException;

public class ChainedIOException extends IOException {
    public ChainedIOException() {
    }

    public ChainedIOException(String message) {
        super(message);
    }

    public ChainedIOException(Throwable cause) {
        super(cause);
    }

    public ChainedIOException(String message, Throwable cause) {
        super(message, cause);
    }
}
