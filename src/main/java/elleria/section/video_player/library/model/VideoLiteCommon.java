/*
 * Shared parcelable fields for a lightweight video record: id, title, URL, timestamp, image,
 * platform, provider id, permalink, category slug and id, and a UUID string. The parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, so adding or
 * reordering a field requires editing both.
 */
package elleria.section.video_player.library.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import elleria.library.model.gson.ImageTemplate;

@Keep
public abstract class VideoLiteCommon implements Parcelable {

	public int Id;
	public String Title;
	public String Url;
	public long Timestamp;
	public ImageTemplate Image;
	public String Platform;
	public String ProviderId;
	public String Permalink;
	public String CategorySlug;
	public int CategoryId;
	public String BoneUUID;

	public VideoLiteCommon() {

	}

	/**
	 * Reads the projection value from a string resource, so context must be non-null.
	 */
	public static String getProjection(Context context) {
		return context.getString(2131952823);
	}

	public VideoLiteCommon(Parcel in) {
		Id = in.readInt();
		Title = in.readString();
		Url = in.readString();
		Timestamp = in.readLong();
		// ImageTemplate's class loader is passed so that the nested parcelable can be instantiated
		// when the image is read back.
		Image = in.readParcelable(ImageTemplate.class.getClassLoader());
		Platform = in.readString();
		ProviderId = in.readString();
		Permalink = in.readString();
		CategorySlug = in.readString();
		CategoryId = in.readInt();
		BoneUUID = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(Id);
		dest.writeString(Title);
		dest.writeString(Url);
		dest.writeLong(Timestamp);
		dest.writeParcelable(Image, flags);
		dest.writeString(Platform);
		dest.writeString(ProviderId);
		dest.writeString(Permalink);
		dest.writeString(CategorySlug);
		dest.writeInt(CategoryId);
		dest.writeString(BoneUUID);
	}

}
