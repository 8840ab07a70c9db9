/*
 * Exception type that only passes its message on to BaseException2.
 */
package unnamed;

public class CustomMessageException extends BaseException2 {

	public CustomMessageException(String message) {
		super(message);
	}

}
