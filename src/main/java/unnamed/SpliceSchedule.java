/*
 * Parses a list of splice events from section data and carries that list across Android parcels.
 * fromReader reads a count and then that many events, each decoded by SpliceEvent.read, which also
 * builds SpliceComponent entries; every resulting list is wrapped unmodifiable. writeToParcel and
 * the private Parcel constructor must mirror each other: the schedule writes its event count and
 * then each event through writeEvent, and SpliceEvent(Parcel) reads the fields back in that same
 * order. CREATOR is how Android rebuilds the object from a Parcel.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Representation of a splice schedule.
 */
public final class SpliceSchedule extends SpliceCommandBase {

    /**
     * Android finds CREATOR by this name when unmarshalling; createFromParcel delegates to the
     * private Parcel constructor, so the read order lives in one place.
     */
    public static final Parcelable.Creator<SpliceSchedule> CREATOR =
            new Parcelable.Creator<SpliceSchedule>() {

                @Override
                public SpliceSchedule createFromParcel(Parcel in) {
                    return new SpliceSchedule(in);
                }

                @Override
                public SpliceSchedule[] newArray(int size) {
                    return new SpliceSchedule[size];
                }
            };

    /**
     * Both constructors set this to an unmodifiable list, so an empty schedule holds an empty list
     * and never null.
     */
    public final List<SpliceEvent> items;

    /* package */
    static SpliceSchedule fromReader(ParsableBytes sectionData) {
        // The count bounds the loop, and with 0 no events are read. Each SpliceEvent.read advances
        // sectionData, so the events must be read one after another.
        int spliceCount = sectionData.readUnsignedByte();
        List<SpliceEvent> items = new ArrayList<>(spliceCount);
        for (int i = 0; i < spliceCount; i++) {
            items.add(SpliceEvent.read(sectionData));
        }
        return new SpliceSchedule(items);
    }

    // Parcelable implementation.

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int eventCount = items.size();
        // The count is written first so the Parcel constructor knows how many events to read back.
        dest.writeInt(eventCount);
        for (int i = 0; i < eventCount; i++) {
            items.get(i).writeEvent(dest);
        }
    }

    private SpliceSchedule(List<SpliceEvent> items) {
        // unmodifiableList wraps the list as a view without copying it; fromReader passes a fresh
        // list it no longer touches.
        this.items = Collections.unmodifiableList(items);
    }

    private SpliceSchedule(Parcel in) {
        // Reads the count written by writeToParcel, then rebuilds each event in that same order.
        int eventCount = in.readInt();
        List<SpliceEvent> items = new ArrayList<>(eventCount);
        for (int i = 0; i < eventCount; i++) {
            items.add(SpliceEvent.fromParcel(in));
        }
        this.items = Collections.unmodifiableList(items);
    }

    /**
     * A splice event.
     */
    public static final class SpliceEvent {
        public final long pts;
        public final boolean discontinuity;
        public final boolean randomAccess;
        public final boolean splicingPoint;
        /**
         * Empty but never null when the event is a discontinuity or the 0x40 bit is set.
         */
        public final List<SpliceComponent> components;
        /**
         * Read only when the 0x40 bit of the second flags byte is set; otherwise it keeps the
         * unset sentinel.
         */
        public final long spliceTimeBase;
        public final boolean autoReturn;
        /**
         * Holds the value read scaled by 1000/90, or the unset sentinel when no duration block was
         * present.
         */
        public final long breakDuration;
        public final int uniqueProgramId;
        public final int availNum;
        public final int availsExpected;

        private SpliceEvent(long pts, boolean discontinuity, boolean randomAccess,
                            boolean splicingPoint, List<SpliceComponent> components,
                            long spliceTimeBase, boolean autoReturn, long breakDuration, int uniqueProgramId,
                            int availNum, int availsExpected) {
            this.pts = pts;
            this.discontinuity = discontinuity;
            this.randomAccess = randomAccess;
            this.splicingPoint = splicingPoint;
            this.components = Collections.unmodifiableList(components);
            this.spliceTimeBase = spliceTimeBase;
            this.autoReturn = autoReturn;
            this.breakDuration = breakDuration;
            this.uniqueProgramId = uniqueProgramId;
            this.availNum = availNum;
            this.availsExpected = availsExpected;
        }

        // Parcelable implementation.

        private static SpliceEvent fromParcel(Parcel in) {
            return new SpliceEvent(in);
        }

        private static SpliceEvent read(ParsableBytes sectionData) {
            boolean discontinuity;
            boolean randomAccess;
            boolean splicingPoint;
            long pts = sectionData.readUnsignedInt();
            // Bit 0x80 of this first flags byte alone decides whether the rest of the event is
            // present; when it is set, only pts and this byte are consumed and every other field
            // keeps its default.
            int flags = sectionData.readUnsignedByte();
            discontinuity = (flags & 0x80) != 0;
            randomAccess = false;
            splicingPoint = false;
            // Long.MIN_VALUE + 1 marks the field as unset, and it survives the Parcel round trip
            // unchanged.
            long spliceTimeBase = -9223372036854775807L; // unset
            long breakDuration = -9223372036854775807L; // unset
            int uniqueProgramId = 0;
            int availNum = 0;
            int availsExpected = 0;
            boolean autoReturn = false;
            List<SpliceComponent> components = new ArrayList<>();
            if (!discontinuity) {
                // This second flags byte is read only for events that are not discontinuities:
                // 0x80 sets randomAccess, 0x40 sets splicingPoint, and 0x20 means a duration block
                // follows.
                flags = sectionData.readUnsignedByte();
                boolean outOfNetworkIndicator = (flags & 0x80) != 0;
                boolean programSplice = (flags & 0x40) != 0;
                boolean durationFlag = (flags & 0x20) != 0;
                randomAccess = outOfNetworkIndicator;
                splicingPoint = programSplice;
                // The 0x40 bit picks exactly one of the time base or the component list to read.
                if (programSplice) {
                    spliceTimeBase = sectionData.readUnsignedInt();
                }
                if (!programSplice) {
                    int componentCount = sectionData.readUnsignedByte();
                    components = new ArrayList<>(componentCount);
                    for (int i = 0; i < componentCount; i++) {
                        int componentTag = sectionData.readUnsignedByte();
                        long componentPtsAdjustment = sectionData.readUnsignedInt();
                        components.add(new SpliceComponent(componentTag, componentPtsAdjustment));
                    }
                }
                if (durationFlag) {
                    // firstByte is a long, so the shift by 32 happens in 64 bits; bit 0x80 gives
                    // autoReturn and bit 0x1 becomes bit 32 of a 33-bit value, so 0x81 followed by
                    // 0 gives autoReturn true and 4294967296.
                    long firstByte = sectionData.readUnsignedByte();
                    autoReturn = (firstByte & 0x80) != 0;
                    breakDuration = ((firstByte & 0x1) << 32) | sectionData.readUnsignedInt();
                    // Integer scaling truncates, so 90 becomes 1000, 45 becomes 500 and 1 becomes
                    // 11; the largest 33-bit input times 1000 still fits in a long.
                    breakDuration = breakDuration * 1000 / 90;
                }
                // These three fields are read for every event that is not a discontinuity, after
                // the optional blocks, so the order of the reads above must not change.
                uniqueProgramId = sectionData.readUnsignedShort();
                availNum = sectionData.readUnsignedByte();
                availsExpected = sectionData.readUnsignedByte();
            }
            return new SpliceEvent(pts, discontinuity, randomAccess, splicingPoint, components,
                    spliceTimeBase, autoReturn, breakDuration, uniqueProgramId, availNum, availsExpected);
        }

        private void writeEvent(Parcel dest) {
            dest.writeLong(pts);
            // Each boolean travels as one byte, 1 or 0, and the reader takes only 1 as true.
            dest.writeByte((byte) (discontinuity ? 1 : 0));
            dest.writeByte((byte) (randomAccess ? 1 : 0));
            dest.writeByte((byte) (splicingPoint ? 1 : 0));
            // The component count comes before the components so SpliceEvent(Parcel) can size its
            // loop.
            int componentCount = components.size();
            dest.writeInt(componentCount);
            for (int i = 0; i < componentCount; i++) {
                components.get(i).writeComponent(dest);
            }
            dest.writeLong(spliceTimeBase);
            dest.writeByte((byte) (autoReturn ? 1 : 0));
            dest.writeLong(breakDuration);
            dest.writeInt(uniqueProgramId);
            dest.writeInt(availNum);
            dest.writeInt(availsExpected);
        }

        /**
         * Must read in exactly the order writeEvent writes, because any mismatch shifts every
         * later field.
         */
        private SpliceEvent(Parcel in) {
            pts = in.readLong();
            discontinuity = in.readByte() == 1;
            randomAccess = in.readByte() == 1;
            splicingPoint = in.readByte() == 1;
            int componentCount = in.readInt();
            List<SpliceComponent> components = new ArrayList<>(componentCount);
            for (int i = 0; i < componentCount; i++) {
                components.add(SpliceComponent.readFromParcel(in));
            }
            this.components = Collections.unmodifiableList(components);
            spliceTimeBase = in.readLong();
            autoReturn = in.readByte() == 1;
            breakDuration = in.readLong();
            uniqueProgramId = in.readInt();
            availNum = in.readInt();
            availsExpected = in.readInt();
        }
    }

    /**
     * A component of a {@link SpliceEvent}.
     */
    public static final class SpliceComponent {
        public final int sequence;
        public final long timestamp;

        private SpliceComponent(int sequence, long timestamp) {
            this.sequence = sequence;
            this.timestamp = timestamp;
        }

        // Parcelable implementation.

        private static SpliceComponent readFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so sequence is read before timestamp,
            // matching writeComponent.
            return new SpliceComponent(in.readInt(), in.readLong());
        }

        private void writeComponent(Parcel dest) {
            dest.writeInt(sequence);
            dest.writeLong(timestamp);
        }
    }

}
