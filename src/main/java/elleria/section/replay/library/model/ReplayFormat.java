package elleria.section.replay.library.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.List;

import unnamed.fbc;
import unnamed.fbf;

/**
 * Représente un Format Replay.<br>
 *
 *
 */
@Keep
public final class ReplayFormat implements Parcelable {

    public static final Companion Companion = new Companion((byte) 0);

    /**
     * 0 is the default id. It comes from the no-argument constructor and from mask bit 1.
     */
    private int id;

    private String name;

    private List<ProgramReplay> programs;

    public ReplayFormat() {
        this(0, null, null);
    }

    /**
     * Constructeur primaire
     *
     * @param id       Int
     * @param name     String
     * @param programs List<ProgramReplay>
     */
    public ReplayFormat(int id, String name, List<ProgramReplay> programs) {
        this.id = id;
        this.name = name;
        this.programs = programs;
    }

    /**
     * Constructeur avec valeurs par défaut : chaque bit de mask remplace
     * le paramètre correspondant par sa valeur par défaut.
     *
     * @param id       Int
     * @param name     String
     * @param programs List<ProgramReplay>
     * @param mask     Int
     * @param marker   fbc
     */
    public ReplayFormat(int id, String name, List<ProgramReplay> programs, int mask, fbc marker) {
        // Each set bit replaces one argument with its default. Example: mask 6 (bits 2 and 4)
        // keeps id but nulls name and programs, and mask 0 keeps all three. marker is ignored.
        this((mask & 1) != 0 ? 0 : id, (mask & 2) != 0 ? null : name, (mask & 4) != 0 ? null : programs);
    }

    /**
     * Constructeur pour le Parcelable.
     *
     * @param parcel Parcel
     */
    public ReplayFormat(Parcel parcel) {
        // this() sets the defaults first. Every field is then overwritten from the parcel.
        this();
        // Reads must mirror writeToParcel exactly: id as int, then name as string, then programs
        // through ProgramReplay.CREATOR.
        fbf.b(parcel, "parcel");

        // Vital : l'ordre est important à la lecture/écriture
        this.id = parcel.readInt();
        this.name = parcel.readString();
        // A list written as null comes back as null, not as an empty list.
        this.programs = parcel.createTypedArrayList(ProgramReplay.CREATOR);
    }

    /**
     * Accesseur
     *
     * @return Int
     */
    public final int getId() {
        return id;
    }

    /**
     * Mutateur
     *
     * @param id Int
     */
    public final void setId(int id) {
        this.id = id;
    }

    /**
     * Accesseur
     *
     * @return String
     */
    public final String getName() {
        return name;
    }

    /**
     * Mutateur
     *
     * @param name String
     */
    public final void setName(String name) {
        this.name = name;
    }

    /**
     * Accesseur
     *
     * @return List<ProgramReplay>
     */
    public final List<ProgramReplay> getPrograms() {
        return programs;
    }

    /**
     * Mutateur
     *
     * @param programs List<ProgramReplay>
     */
    public final void setPrograms(List<ProgramReplay> programs) {
        this.programs = programs;
    }

    @Override
    public final int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Récrit l'instance dans un Parcel.
     *
     * @param parcel Parcel
     * @param flags Int
     */
    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        fbf.b(parcel, "parcel");

        // This order is the contract with ReplayFormat(Parcel). Changing one side alone shifts
        // every field read after the change.
        parcel.writeInt(id);
        parcel.writeString(name);
        parcel.writeTypedList(programs);
    }

    /**
     * Compagnon
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(byte b) {
            this();
        }
    }

    /**
     * Android looks this field up by the exact name CREATOR, so it must stay public and static.
     */
    public static final Creator<ReplayFormat> CREATOR = new Creator<ReplayFormat>() {
        @Override
        public final ReplayFormat createFromParcel(Parcel source) {
            fbf.b(source, "source");
            return new ReplayFormat(source);
        }

        @Override
        public final ReplayFormat[] newArray(int size) {
            return new ReplayFormat[size];
        }
    };
}
