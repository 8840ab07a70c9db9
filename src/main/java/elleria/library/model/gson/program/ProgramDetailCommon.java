/*
 * Shared fields of a program's detailed view, made Parcelable so they can be passed between
 * components. writeToParcel and the protected Parcel constructor must handle the fields in exactly
 * the same order and with matching types. A concrete subclass has to supply the static CREATOR
 * that Android needs, and it can call the protected constructor to restore these fields.
 */
package elleria.library.model.gson.program;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.ArrayList;

import elleria.library.model.gson.ImageTemplate;

/**
 * Program details
 */
@Keep
public abstract class ProgramDetailCommon implements Parcelable {

    /**
     * A single broadcast, kept apart from the Broadcasts list at the end.
     */
    public ProgramLite Broadcast;
    public int Id;
    public String boneUUID;
    public int Episode;
    public int NbEpisode;
    public int Season;
    public int Year;
    public String Title;
    public String Resume;
    public String episodeTitle;
    public String Country;
    public String Type;
    public String Link;
    public String EditorialReview;
    public double Rate;
    public ImageTemplate Image;
    /**
     * Stays null unless the source data sets it.
     */
    public String tvShowId = null;
    public double AverageGrade;
    public ArrayList<ProgramLite> Broadcasts;

    public ProgramDetailCommon() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores the class name along with the object, so a null Broadcast or
        // Image is written and read back as null.
        dest.writeParcelable(this.Broadcast, flags);
        dest.writeInt(this.Id);
        dest.writeString(this.boneUUID);
        dest.writeInt(this.Episode);
        dest.writeInt(this.NbEpisode);
        dest.writeInt(this.Season);
        dest.writeInt(this.Year);
        dest.writeString(this.Title);
        dest.writeString(this.Resume);
        dest.writeString(this.episodeTitle);
        dest.writeString(this.Country);
        dest.writeString(this.Type);
        dest.writeString(this.Link);
        dest.writeString(this.EditorialReview);
        dest.writeDouble(this.Rate);
        dest.writeParcelable(this.Image, flags);
        dest.writeString(this.tvShowId);
        dest.writeDouble(this.AverageGrade);
        // A null list is written as a marker, which createTypedArrayList reads back as null rather
        // than as an empty list.
        dest.writeTypedList(this.Broadcasts);
    }

    /**
     * Reads in the exact order writeToParcel writes; a new field must be added at the same place
     * in both.
     */
    protected ProgramDetailCommon(Parcel in) {
        // The ProgramLite class loader lets readParcelable find the stored class.
        this.Broadcast = in.readParcelable(ProgramLite.class.getClassLoader());
        this.Id = in.readInt();
        this.boneUUID = in.readString();
        this.Episode = in.readInt();
        this.NbEpisode = in.readInt();
        this.Season = in.readInt();
        this.Year = in.readInt();
        this.Title = in.readString();
        this.Resume = in.readString();
        this.episodeTitle = in.readString();
        this.Country = in.readString();
        this.Type = in.readString();
        this.Link = in.readString();
        this.EditorialReview = in.readString();
        this.Rate = in.readDouble();
        this.Image = in.readParcelable(ImageTemplate.class.getClassLoader());
        this.tvShowId = in.readString();
        this.AverageGrade = in.readDouble();
        this.Broadcasts = in.createTypedArrayList(ProgramLite.CREATOR);
    }
}
