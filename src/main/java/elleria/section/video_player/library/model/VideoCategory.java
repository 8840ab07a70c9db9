/*
 * Parcelable category holding an id, an order and a display name, filled either by Gson from the
 * keys id, order and name or by the parcel constructor. writeToParcel writes Id, Order and then
 * Label, and the parcel constructor reads them back in that same order. Any field added or moved
 * must therefore change in both places.
 */
package elleria.section.video_player.library.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import unnamed.DefaultConstructorMarker;
import unnamed.Intrinsics;

@Keep
public final class VideoCategory implements Parcelable {

	public static final Companion Companion = new Companion(null);

	@SerializedName("id")
	public int Id;
	/**
	 * Keeps -1 when the object is built through the (id, label) constructor, since that
	 * constructor sets only Id and Label.
	 */
	@SerializedName("order")
	public int Order = -1;
	@SerializedName("name")
	public final String Label;

	public VideoCategory(int id, String label) {
		if (label == null) {
			Intrinsics.throwParameterIsNullNPE("label");
			throw null;
		}

		Id = id;
		Label = label;
	}

	public VideoCategory(Parcel parcel) {
		if (parcel == null) {
			Intrinsics.throwParameterIsNullNPE("parcel");
			throw null;
		}

		Id = parcel.readInt();
		Order = parcel.readInt();

		// A null name in the parcel becomes an empty string, so the final Label is non-null after
		// unparceling.
		String name = parcel.readString();
		if (name == null) {
			name = "";
		}

		this.Label = name;
	}

	public final int getId() {
		return Id;
	}

	public final void setId(int id) {
		Id = id;
	}

	public final int getOrder() {
		return Order;
	}

	public final void setOrder(int order) {
		Order = order;
	}

	public final String getLabel() {
		return Label;
	}

	/**
	 * Android rebuilds instances from a parcel through this creator, which delegates to the parcel
	 * constructor after the same null guard.
	 */
	public static final Creator<VideoCategory> CREATOR = new Creator<VideoCategory>() {
		@Override
		public VideoCategory createFromParcel(Parcel source) {
			if (source == null) {
				Intrinsics.throwParameterIsNullNPE("source");
				throw null;
			}
			return new VideoCategory(source);
		}

		@Override
		public VideoCategory[] newArray(int size) {
			return new VideoCategory[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		if (dest != null) {
			dest.writeInt(this.Id);
		}

		if (dest != null) {
			dest.writeInt(this.Order);
		}

		if (dest != null) {
			dest.writeString(this.Label);
		}
	}

	public static final class Companion {
		public Companion(DefaultConstructorMarker defaultConstructorMarker) {
		}
	}

}
