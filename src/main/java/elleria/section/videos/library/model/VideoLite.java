/*
 * A concrete parcelable video summary. All its fields and its Parcel layout come from
 * VideoLiteCommon; this class adds only its CREATOR and a check on which providers are supported.
 */
package elleria.section.videos.library.model;

import android.os.Parcel;

import java.util.ArrayList;

public class VideoLite extends VideoLiteCommon {

    /**
     * isSupportedProvider is true only for an exact, case-sensitive match with one of these three
     * slugs. A null slug returns false because the list holds no null.
     */
    protected static final ArrayList<String> supportedProviders = new ArrayList<>();
    static {
        supportedProviders.add("brightcove");
        supportedProviders.add("wat");
        supportedProviders.add("mp4");
    }

    public static boolean isSupportedProvider(String providerSlug) {
        return supportedProviders.contains(providerSlug);
    }

    public VideoLite() {
    }

    public VideoLite(Parcel in) {
        super(in);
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
