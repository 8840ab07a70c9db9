/*
 * Parcelable model of one broadcast program, with static helpers that sort or filter program lists
 * in place and instance methods that derive state from the air time. Timestamp and Duration are in
 * seconds: getProgramState compares them with the current time divided by 1000, and ended,
 * isInProgress, notStarted and willStartInMinutes all read that state. The list helpers are
 * synchronized on the class, except filterProvider, which takes the lock through filterBouquet.
 * getContentDescription builds a French spoken description once and caches it.
 */
package elleria.library.model.gson.program;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import elleria.library.model.gson.ImageTemplate;
import elleria.library.model.gson.channel.ChannelLite;

import unnamed.ThemeUtils;
import unnamed.ViewUtils;
import unnamed.ProgramStrings;

/**
 * Light version of program details
 */
@Keep
public class ProgramLite implements Parcelable {

    /**
     * Rebuilds instances through the Parcel constructor; ProgramDetailCommon also uses it to read
     * typed lists of programs.
     */
    public static final Creator<ProgramLite> CREATOR = new Creator<ProgramLite>() {
        @Override
        public ProgramLite createFromParcel(Parcel in) {
            return new ProgramLite(in);
        }

        @Override
        public ProgramLite[] newArray(int size) {
            return new ProgramLite[size];
        }
    };
    public int Id;
    public int Year;
    public int Duration;
    public int BroadcastId;
    public int Season;
    public int Episode;
    public double Rate;
    public String Title;
    public String Genre;
    public boolean IsNew;
    public boolean IsHD;
    public boolean HasDeafSubtitles;
    public boolean HasVideo;

    public boolean isRebroadcast;
    public boolean InAudioDescription;
    public boolean isLiked;
    public boolean isLive;
    public long Timestamp;
    public ChannelLite Channel;
    public ImageTemplate Image;
    public boolean HasSportMatch;
    public String CatchupUrl;
    public boolean HasCatchup;
    public int CSAAgeRestriction;
    public long CatchupEndedAt;

    /**
     * Cache for getContentDescription. It is not parceled, so an unparceled copy builds the text
     * again.
     */
    private String contentDescription = null;

    /**
     * Reads in exactly the order writeToParcel writes, which at the end differs from the field
     * declaration order. Booleans travel as bytes, and any nonzero byte reads as true.
     */
    protected ProgramLite(Parcel in) {
        Id = in.readInt();
        Year = in.readInt();
        Duration = in.readInt();
        BroadcastId = in.readInt();
        Season = in.readInt();
        Episode = in.readInt();
        Rate = in.readDouble();
        Title = in.readString();
        Genre = in.readString();
        IsNew = in.readByte() != 0;
        IsHD = in.readByte() != 0;
        HasDeafSubtitles = in.readByte() != 0;
        HasVideo = in.readByte() != 0;
        isRebroadcast = in.readByte() != 0;
        InAudioDescription = in.readByte() != 0;
        isLiked = in.readByte() != 0;
        isLive = in.readByte() != 0;
        Timestamp = in.readLong();
        Channel = in.readParcelable(ChannelLite.class.getClassLoader());
        Image = in.readParcelable(ImageTemplate.class.getClassLoader());
        CSAAgeRestriction = in.readInt();
        CatchupEndedAt = in.readLong();
        HasCatchup = in.readByte() != 0;
        HasSportMatch = in.readByte() != 0;
        CatchupUrl = in.readString();
    }

    public ProgramLite() {}

    public static String getProjection(Context context) {
        // Inserts the channel projection into the program projection resource, so channel fields
        // come nested in each program.
        return context.getString(ProgramStrings.programProjection, ChannelLite.getProjection(context));
    }

    public static synchronized void orderAndFilterByCustomGuid(List<ProgramLite> list, String customGuid) {
        // Ids are not trimmed, so "3, 5" yields " 5", which matches no channel.
        String[] ids = customGuid.split(",");
        ArrayList<ProgramLite> listNew = new ArrayList<>(ids.length);
        ChannelLite channel;

        // Result order follows the id list, and only the first matching program per id is kept.
        // Example: ids "5,2" over programs on channels 2, 5 and 7 give the channel 5 program, then
        // the channel 2 one. A repeated id such as "5,5" adds the same program twice. Programs
        // with no channel or an unlisted channel are dropped.
        for (String id : ids) {
            for (ProgramLite program : list) {
                channel = program.Channel;
                if (channel != null && id.equals(String.valueOf(channel.getId()))) {
                    listNew.add(program);
                    break;
                }
            }
        }
        // Replaces the contents in place, so the caller's list object, which must be modifiable,
        // ends up holding the result.
        list.clear();
        list.addAll(listNew);
        listNew.clear();
    }

    /**
     * Like orderAndFilterByCustomGuid, but keeps every program of each listed channel, in list
     * order within each id. Every program must have a channel here.
     */
    public static synchronized void orderAndFilterByCustomGuidMultiple(List<ProgramLite> list, String customGuid) {
        String[] ids = customGuid.split(",");
        ArrayList<ProgramLite> listNew = new ArrayList<>(ids.length);
        for (String id : ids) {
            for (ProgramLite program : list) {
                if (id.equals(String.valueOf(program.Channel.getId()))) {
                    listNew.add(program);
                }
            }
        }
        list.clear();
        list.addAll(listNew);
        listNew.clear();
    }

    public static synchronized void orderByCanalAsc(List<ProgramLite> list, final int packageId) {
        Collections.sort(list, (p1, p2) -> {
            // Programs without a channel sort as -1, before numbered ones. Collections.sort is
            // stable, so equal numbers keep their previous order.
            int c1 = p1.Channel != null ? p1.Channel.getCanalForPackageId(packageId) : -1;
            int c2 = p2.Channel != null ? p2.Channel.getCanalForPackageId(packageId) : -1;
            return Integer.compare(c1, c2);
        });
    }

    public static synchronized void orderByDateAsc(List<ProgramLite> list) {
        // Stable sort by start time, earliest first.
        Collections.sort(list, (p1, p2) -> Long.compare(p1.Timestamp, p2.Timestamp));
    }

    /** Keeps the programs whose channel has a number in the bouquet, in their order. */
    public static synchronized void filterBouquet(List<ProgramLite> list, int bouquetId) {
        Iterator<ProgramLite> iterator = list.iterator();
        // Removing through the iterator avoids a ConcurrentModificationException while the list is
        // being walked.
        while (iterator.hasNext()) {
            ChannelLite channel = iterator.next().Channel;
            if (channel == null || channel.getCanalForPackageId(bouquetId) == -1) {
                iterator.remove();
            }
        }
    }

    /** Keeps the programs of the provider's channels (its bouquet has the provider's id). */
    public static void filterProvider(List<ProgramLite> list, String provider) {
        filterBouquet(list, ThemeUtils.toProviderId(provider));
    }

    /**
     * A program without a timestamp or duration (state -2) does not count as ended.
     */
    public boolean ended() {
        return getProgramState() == -1;
    }

    public String getContentDescription(TextView descriptionTextView, String display, ProgressBar progressBar, RatingBar rateTextView) {
        // Returns null for any default language other than French.
        if (!Locale.getDefault().getLanguage().toLowerCase().contains("fr")) {
            return null;
        } else if (contentDescription == null) {
            StringBuilder sb = new StringBuilder();
            // Channel must be non-null at this point.
            sb.append("Sur ").append(Channel.getName());
            if (descriptionTextView != null && ViewUtils.isVisible(descriptionTextView)) {
                sb.append(descriptionTextView.getText());
            }
            if (progressBar != null && ViewUtils.isVisible(progressBar)) {
                // The bar's progress divided by 60 gives whole minutes, e.g. 900 gives 15.
                sb.append(", commencé depuis ").append(progressBar.getProgress() / 60).append(" minutes");
            } else {
                // display is used only when the progress bar is absent or hidden.
                sb.append(", à ").append(display);
            }
            sb.append(": ").append(Title).append(".");
            if (InAudioDescription) {
                sb.append("Disponible en audio description.");
            }
            sb.append(" Genre: ").append(Genre).append(".");
            // Duration is in seconds, e.g. 5400 gives 90 minutes.
            sb.append(" Durée: ").append(Duration / 60).append(" minutes");
            if (ViewUtils.isVisible(rateTextView)) {
                // Halves both values with integer division, e.g. progress 7 of max 10 reads as 3
                // of 5 stars.
                sb.append(" Noté ").append(rateTextView.getProgress() / 2).append(" étoiles sur ").append(rateTextView.getMax() / 2).append(".");
            }
            if (IsNew) {
                sb.append(" Inédit.");
            }
            if (isRebroadcast) {
                sb.append(" Disponible en replay.");
            }
            if (HasVideo) {
                sb.append(" Une bande annonce est disponible.");
            }
            contentDescription = sb.toString();
        }

        return contentDescription;
    }

    /**
     * @return -1==finished; 0==in progress; 1==not started; -2==no timestamp or duration
     */
    public int getProgramState() {
        // Example with Timestamp 1000 and Duration 600: current time 999 gives 1, 1000 to 1599
        // give 0, and 1600 or later gives -1, so the end second already counts as finished.
        if (Timestamp != 0 && Duration != 0) {
            long currentTime = System.currentTimeMillis() / 1000;

            if (currentTime < Timestamp) {
                return 1;
            } else if (currentTime >= Timestamp + Duration) {
                return -1;
            } else {
                return 0;
            }
        } else {
            return -2;
        }
    }

    public boolean isInProgress() {
        return getProgramState() == 0;
    }

    public boolean notStarted() {
        return getProgramState() == 1;
    }

    public boolean willStartInMinutes(int minute) {
        // True only before the start, and only when the start falls within the given minutes.
        // Example: now 1000, minute 10, Timestamp 1500: 1000 + 600 >= 1500, so the result is true.
        return notStarted() && System.currentTimeMillis() / 1000 + (minute * 60) >= Timestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the contract with the Parcel constructor; changing one means
        // changing the other.
        dest.writeInt(Id);
        dest.writeInt(Year);
        dest.writeInt(Duration);
        dest.writeInt(BroadcastId);
        dest.writeInt(Season);
        dest.writeInt(Episode);
        dest.writeDouble(Rate);
        dest.writeString(Title);
        dest.writeString(Genre);
        dest.writeByte((byte) (IsNew ? 1 : 0));
        dest.writeByte((byte) (IsHD ? 1 : 0));
        dest.writeByte((byte) (HasDeafSubtitles ? 1 : 0));
        dest.writeByte((byte) (HasVideo ? 1 : 0));
        dest.writeByte((byte) (isRebroadcast ? 1 : 0));
        dest.writeByte((byte) (InAudioDescription ? 1 : 0));
        dest.writeByte((byte) (isLiked ? 1 : 0));
        dest.writeByte((byte) (isLive ? 1 : 0));
        dest.writeLong(Timestamp);
        dest.writeParcelable(Channel, flags);
        dest.writeParcelable(Image, flags);
        dest.writeInt(CSAAgeRestriction);
        dest.writeLong(CatchupEndedAt);
        dest.writeByte((byte) (HasCatchup ? 1 : 0));
        dest.writeByte((byte) (HasSportMatch ? 1 : 0));
        dest.writeString(CatchupUrl);
    }
}
