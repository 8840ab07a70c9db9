package unnamed;

import java.io.IOException;

/**
 * Thrown when binding a SampleQueue failed.
 */
public final class SampleQueueBindException extends IOException {

	/**
	 * A null mime type appears as the text null in the message.
	 */
	public SampleQueueBindException(String mimeType) {
		super("Unable to bind a sample queue to TrackGroup with mime type " + mimeType
				+ ".");
	}

}
