/*
 * VOD program that adds only Parcelable plumbing to ProgramLite. CREATOR rebuilds an instance by
 * passing the parcel to the ProgramLite constructor, and writeToParcel delegates to ProgramLite,
 * so reading and writing share ProgramLite's field order.
 */
package elleria.section.vod.library.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import elleria.library.model.gson.program.ProgramLite;

import unnamed.fbc;
import unnamed.fbf;

/**
 * Représente un Programme VOD Lite.<br>
 *
 *
 */
@Keep
public final class VODProgram extends ProgramLite implements Parcelable {

    public static final Companion Companion = new Companion((byte) 0);
    /**
     * Parcel readers call this creator; newArray returns an array of nulls of the requested size.
     */
    public static final Creator<VODProgram> CREATOR = new Creator<VODProgram>() {
        @Override
        public final VODProgram createFromParcel(Parcel source) {
            fbf.b(source, "source");
            return new VODProgram(source, null);
        }

        @Override
        public final VODProgram[] newArray(int size) {
            return new VODProgram[size];
        }
    };

    public VODProgram() {
    }

    private VODProgram(Parcel source) {
        super(source);
    }

    /**
     * The second argument is ignored; CREATOR passes null.
     */
    public VODProgram(Parcel source, fbc marker) {
        this(source);
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        fbf.b(dest, "dest");
        super.writeToParcel(dest, flags);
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
}
