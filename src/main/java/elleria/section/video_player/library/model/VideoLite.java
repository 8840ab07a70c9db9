/*
 * Concrete video record that adds a parcel creator to the fields of VideoLiteCommon and checks
 * whether a platform name is in the supported list.
 */
package elleria.section.video_player.library.model;

import android.os.Parcel;
import android.text.TextUtils;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class VideoLite extends VideoLiteCommon {

	public static final ArrayList<String> SUPPORTED_VIDEOS_PLATFORMS = new ArrayList<>();

	static {
		SUPPORTED_VIDEOS_PLATFORMS.add("brightcove");
	}

	@SuppressWarnings("unused")
	public VideoLite() {

	}

	public VideoLite(Parcel in) {
		super(in);
	}

	/**
	 * True only for a non-empty name that appears in SUPPORTED_VIDEOS_PLATFORMS; the match is
	 * case-sensitive, so "Brightcove" returns false.
	 */
	public static boolean supportVideoPlateform(String videoPlatform) {
		return !TextUtils.isEmpty(videoPlatform) && SUPPORTED_VIDEOS_PLATFORMS.contains(videoPlatform);
	}

	public static final Creator<VideoLite> CREATOR = new Creator<VideoLite>() {

		@Override
		public VideoLite createFromParcel(Parcel in) {
			return new VideoLite(in);
		}

		@Override
		public VideoLite[] newArray(int size) {
			return new VideoLite[size];
		}

	};

}
