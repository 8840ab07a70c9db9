/*
 * Parcelable value holding one integer connection type. equals and hashCode use that value alone,
 * so two instances with the same type are interchangeable. writeToParcel stores it as field 2
 * inside an object header.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class JoinOptions extends AbstractSafeParcelable {
	private int connectionType;

	public static final Parcelable.Creator<JoinOptions> CREATOR;

	
	static {
		CREATOR = new IntValueCreator();
	}

	JoinOptions(int connectionType) {
		this.connectionType = connectionType;
	}

	/**
	 * Defaults connectionType to 0, which toString shows as STRONG.
	 */
	public JoinOptions() {
		this(0);
	}

	@Override 
	public final boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof JoinOptions)) {
			return false;
		}
		JoinOptions other = (JoinOptions) o;
		return connectionType == other.connectionType;
	}

	@Override
	public final int hashCode() {
		return HashUtils.hash(connectionType);
	}

	/**
	 * Maps 0 to STRONG, 2 to INVISIBLE and any other value to UNKNOWN, e.g. 1 prints
	 * joinOptions(connectionType=UNKNOWN).
	 */
	@Override 
	public final String toString() {
		String connectionTypeString;
		int connectionType = this.connectionType;
		if (connectionType != 0) {
			connectionTypeString = connectionType != 2 ? "UNKNOWN" : "INVISIBLE";
		}
		else {
			connectionTypeString = "STRONG";
		}
		return String.format("joinOptions(connectionType=%s)", new Object[] { connectionTypeString });
	}

	@Override 
	public final void writeToParcel(Parcel parcel, int flags) {
		// beginObjectHeader returns the header's start position, which finishObjectHeader needs in
		// order to close the object after the field is written.
		int headerStart = ParcelWriter.beginObjectHeader(parcel);
		ParcelWriter.writeInt(parcel, 2, this.connectionType);
		ParcelWriter.finishObjectHeader(parcel, headerStart);
	}
}
