/*
 * Holds the fields shared by program list entries, copies them through an Android Parcel, and
 * offers static helpers that filter and sort lists of ProgramLite in place. The Parcel constructor
 * and writeToParcel must keep the same field order, because a Parcel is read back by position. The
 * four list helpers all lock the ProgramLiteCommon class monitor, so they don't interleave with
 * each other. The state methods compare Timestamp and Duration, both in seconds, with the device
 * clock, which is read again on every call.
 */
package elleria.library.model.gson.program;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import elleria.library.model.gson.ImageTemplate;
import elleria.library.model.gson.channel.ChannelLite;

public abstract class ProgramLiteCommon
    implements Parcelable
{
    public int Id;

    public int BroadcastId;

    public double Rate;

    /**
     * Length in seconds, added to Timestamp to get the end time; 0 makes the state unknown.
     */
    public int Duration;

    public int Year;

    public int Season;

    public int Episode;

    /**
     * Start time in seconds since the epoch, since getProgramState compares it with
     * currentTimeMillis divided by 1000; 0 makes the state unknown.
     */
    public long Timestamp;

    public String Title;

    public String Genre;

    public ImageTemplate Image;

    public boolean IsNew;

    public boolean IsHD;

    public boolean HasDeafSubtitles;

    public boolean HasVideo;

    public boolean isRebroadcast;

    public boolean InAudioDescription;

    public boolean isLiked;

    public ChannelLite Channel;

    public ProgramLiteCommon()
    {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; each boolean is true only when
     * its int is 1.
     */
    ProgramLiteCommon(final Parcel in)
    {
        Id = in.readInt();
        BroadcastId = in.readInt();
        Rate = in.readDouble();
        Duration = in.readInt();
        Year = in.readInt();
        Season = in.readInt();
        Episode = in.readInt();
        Timestamp = in.readLong();
        Title = in.readString();
        Genre = in.readString();
        Image = in.readParcelable(ImageTemplate.class.getClassLoader());
        IsNew = in.readInt() == 1;
        IsHD = in.readInt() == 1;
        HasDeafSubtitles = in.readInt() == 1;
        HasVideo = in.readInt() == 1;
        isRebroadcast = in.readInt() == 1;
        InAudioDescription = in.readInt() == 1;
        isLiked = in.readInt() == 1;
        Channel = in.readParcelable(ChannelLite.class.getClassLoader());
    }

    /**
     * Formats a string resource with ChannelLite's projection as its argument.
     */
    public static String getProjection(final Context context)
    {
        return context.getString(2131952931, ChannelLite.getProjection(context));
    }

    // filtrer un tableau de résultats pour ne garder que ceux correspondants à ceux de $chain
    // garder ceux répondants aux identifiants souhaités
    // ORDONNER la liste au passage
    public static void orderAndFilterByCustomGuid(final List<ProgramLite> programLites, final String chain)
    {
        synchronized (ProgramLiteCommon.class){
            // Tokens are compared as written, with no trimming, so " 3" matches no channel. Each
            // token keeps only the first matching program: chain "5,3" over channels [3,5,5] gives
            // [first 5, 3]. Programs on channels not listed are dropped, and a repeated token adds
            // the same program twice.
            final String s[] = chain.split(",");
            final ArrayList<ProgramLite> al = new ArrayList<>(s.length);
            for (final String aS : s)
            {
                for (final ProgramLite item : programLites)
                {
                    if (aS.equals(String.valueOf(item.Channel.getId())))
                    {
                        al.add(item);
                        break;
                    }
                }
            }
            // The caller's list is refilled in place, so anyone holding it sees the filtered
            // order.
            programLites.clear();
            programLites.addAll(al);
            al.clear();
        }
    }

    // filtrer un tableau de résultats pour ne garder que ceux correspondants à ceux de $chain
    // garder ceux répondants aux identifiants souhaités
    public static void orderAndFilterByCustomGuidMultiple(final List<ProgramLite> programLites, final String chain)
    {
        synchronized (ProgramLiteCommon.class){
            // Unlike the method above, this keeps every program of a listed channel. For example,
            // chain "3,5" over channels [3a,5,3b] gives [3a,3b,5], and input order is kept within
            // each channel.
            final String s[] = chain.split(",");
            final ArrayList<ProgramLite> al = new ArrayList<>(s.length);
            for (final String aS : s)
            {
                for (final ProgramLite item : programLites)
                {
                    if (aS.equals(String.valueOf(item.Channel.getId())))
                    {
                        al.add(item);
                    }
                }
            }
            programLites.clear();
            programLites.addAll(al);
            al.clear();
        }
    }

    /**
     * As a static synchronized method, it holds the same class monitor as the other helpers.
     * Collections.sort is stable, so programs with the same channel number keep their order.
     */
    public static synchronized void orderByCanalAsc(final List<ProgramLite> program, final int broadcastId)
    {
        Collections.sort(program, (first, second) -> Integer.compare(first.Channel.getCanalForPackageId(broadcastId), second.Channel.getCanalForPackageId(broadcastId)));
    }

    // Ordonner la liste par date
    public static void orderByDateAsc(final List<ProgramLite> programLites)
    {
        synchronized (ProgramLiteCommon.class){
            Collections.sort(programLites, (first, second) -> Long.compare(first.Timestamp, second.Timestamp));
        }
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public boolean ended()
    {
        return getProgramState() == -1; // terminé
    }

    /**
     * Returns -2 (unknown) when Timestamp or Duration is 0, otherwise a value from the clock. With
     * Timestamp 1000 and Duration 600, now 999 gives 1, now 1300 gives 0, and now 1600 gives -1,
     * because the end instant already counts as ended.
     */
    public int getProgramState()
    {
        if(Timestamp == 0L || Duration == 0)
        {
            return -2; // inconnu
        }
        final long now = System.currentTimeMillis() / 1000L;
        if (now >= Timestamp)
        {
            if (now >= (Timestamp + Duration))
            {
                return -1;//terminé
            }
            else
            {
                return 0; //en cours
            }
        }
        else
        {
            return 1;//non commencé
        }
    }

    public boolean isInProgress()
    {
        return getProgramState() == 0; //en cours
    }

    @SuppressWarnings("WeakerAccess")
    public boolean notStarted()
    {
        return getProgramState() == 1; //non commencé
    }

    public boolean willStartInMinutes(final int minutes)
    {
        // True only before the start and when the start is within minutes*60 seconds. With minutes
        // 5, now 1000 and Timestamp 1200, the check is 1300 >= 1200, so the result is true; a
        // program in progress gives false.
        return notStarted() && (System.currentTimeMillis() / 1000L + (minutes * 60)) >= Timestamp;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags)
    {
        // Writes in the same order the Parcel constructor reads, with booleans sent as 1 or 0.
        dest.writeInt(Id);
        dest.writeInt(BroadcastId);
        dest.writeDouble(Rate);
        dest.writeInt(Duration);
        dest.writeInt(Year);
        dest.writeInt(Season);
        dest.writeInt(Episode);
        dest.writeLong(Timestamp);
        dest.writeString(Title);
        dest.writeString(Genre);
        dest.writeParcelable(Image, flags);
        dest.writeInt(IsNew ? 1 : 0);
        dest.writeInt(IsHD ? 1 : 0);
        dest.writeInt(HasDeafSubtitles ? 1 : 0);
        dest.writeInt(HasVideo ? 1 : 0);
        dest.writeInt(isRebroadcast ? 1 : 0);
        dest.writeInt(InAudioDescription ? 1 : 0);
        dest.writeInt(isLiked ? 1 : 0);
        dest.writeParcelable(Channel, flags);
    }
}
