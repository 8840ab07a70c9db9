/*
 * Holds a program's full detail on top of the fields of ProgramDetailCommon: videos, news, replay,
 * people grouped by key, VOD offers, tags and rating count. It travels between components as a
 * Parcelable. The Parcel constructor must read in exactly the order writeToParcel writes: the
 * parent's fields, then videos, news and replay, then a count followed by that many key/list pairs
 * for persons. describe builds the projection text for this type, and countPersons totals the
 * people across every key.
 */
package elleria.library.model.gson.program;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import androidx.collection.ArrayMap;

import fr.playsoft.elleria.R;

import java.util.ArrayList;
import java.util.Map;

import elleria.section.news.library.model.NewsLite;
import elleria.section.replay.library.model.VodLite;
import elleria.section.replay.library.model.gson.Replay;
import elleria.library.model.gson.PersonLite;
import elleria.section.videos.library.model.VideoLite;

public class ProgramDetail extends ProgramDetailCommon {

    public ArrayList<VideoLite> videos;
    public ArrayList<NewsLite> news;
    public Replay replay;
    /**
     * Lists of people grouped by a string key. It may be null, and an empty map comes back as null
     * after parcelling.
     */
    public ArrayMap<String, ArrayList<PersonLite>> persons;
    /** The program's VOD offers ("vodProviderPrograms"), as Deserializers.ProgramDetailDeserializer reads them; not parcelled. */
    public ArrayList<VodLite> vods;
    /** The program's tag slugs joined with ", " ("programProgramTags"); not parcelled. */
    public String tags;
    /** How many users rated the program; their average is {@link #getRatingAverage()}. Not parcelled. */
    public int ratingCount;

    public ProgramDetail() {
        super();
    }

    public ProgramDetail(Parcel in) {
        super(in);
        videos = in.createTypedArrayList(VideoLite.CREATOR);
        news = in.createTypedArrayList(NewsLite.CREATOR);
        replay = in.readParcelable(Replay.class.getClassLoader());
        // A count of -1 (null map) or 0 (empty map) leaves persons null; otherwise each key is
        // read before its list, matching the write order.
        int nb = in.readInt();
        if (nb>0) {
            persons = new ArrayMap<>();
            for (int i = 0; i<nb; i++) {
                persons.put(in.readString(), in.createTypedArrayList(PersonLite.CREATOR)) ;
            }
        }
    }

    /**
     * Required by Parcelable; Android uses it to rebuild instances and to create typed arrays of
     * them.
     */
    public static final Parcelable.Creator<ProgramDetail> CREATOR = new Parcelable.Creator<ProgramDetail>() {
        @Override
        public final ProgramDetail createFromParcel(Parcel in) {
            return new ProgramDetail(in);
        }

        @Override
        public final ProgramDetail[] newArray(int size) {
            return new ProgramDetail[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // Parcel.writeTypedList marks a null list, and createTypedArrayList turns that mark back
        // into null, so null videos or news stay null rather than becoming empty.
        dest.writeTypedList(videos);
        dest.writeTypedList(news);
        dest.writeParcelable(replay, flags);

        if (null == persons) {
            // -1 marks a null map so the reader skips the loop. A map with key a holding 2 people
            // and key b holding 1 writes 2, then a and its list, then b and its list.
            dest.writeInt(-1);
        } else {
            dest.writeInt(persons.size());
            for (Map.Entry<String, ArrayList<PersonLite>> entry : persons.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeTypedList(entry.getValue());
            }
        }
    }

    public static String describe(Context context) {
        // Fills the proj_programdetail string resource with four arguments, in this order: the
        // ProgramLite, NewsLite and PersonLite projections, then the proj_videolite string.
        return context.getString(R.string.proj_programdetail,
                ProgramLite.getProjection(context),
                NewsLite.getProjection(context),
                PersonLite.getProjection(context),
                context.getString(R.string.proj_videolite));
    }


    /** The users' average rating of the program (AverageGrade), on the rating API's scale (0 to 1). */
    public Float getRatingAverage() {
        // The cast narrows AverageGrade to float and autoboxing wraps it, so the result is never
        // null.
        return (float) AverageGrade;
    }

    public final int countPersons() {
        // Sums list sizes over every key: the map in the example above gives 2 + 1 = 3, and a null
        // map gives 0.
        int count = 0;
        if (null != persons) {
            for (Map.Entry<String, ArrayList<PersonLite>> entry : persons.entrySet()) {
                count += entry.getValue().size();
            }
        }
        return count;
    }
}
