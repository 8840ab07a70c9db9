/*
 * Unchecked exception with a fixed missing-fields message; toStatus wraps that message in an
 * InvalidArgumentStatus.
 */
package unnamed;

public class MissingFieldsException extends RuntimeException {
    public MissingFieldsException(Message2 message) {
        super("Message was missing required fields.  (Lite runtime could not determine which fields were missing).");
    }

    public InvalidArgumentStatus toStatus() {
        return new InvalidArgumentStatus(this.getMessage());
    }
}
