/*
 * A sports competition is modelled as a tree: a SportCompet holds Sets, each Set holds Matches,
 * and each Match holds two Teams and an optional Program. Gson builds the tree from JSON, and the
 * tree is also passed through Android Parcels. At every level, writeToParcel writes fields in a
 * fixed order and the matching CREATOR reads them back in exactly that order, so the two must
 * always be edited together. Nullable children and lists are written after an int flag (0 for
 * null, 1 for present), and lists also write their size. Matches sort by timestamp, are equal by
 * id, and take live scores through updateFromLivescore.
 */
package elleria.section.sport.library.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import elleria.library.model.gson.ImageTemplate

@Keep
data class SportCompet(
    val label: String?,
    val identifier: String?,
    @SerializedName("news_filter")
    val newsFilter: String?,
    val sets: ArrayList<Set>?
) : Parcelable {

    @Keep
    data class Set(
        val id: Int = 0,
        val name: String?,
        val startDate: Long = 0,
        val type: String?,
        val matches: ArrayList<Match>?
    ) : Parcelable {

        /**
         * Plain class rather than data class, so equality, hashing and toString are only what is
         * defined below.
         */
        @Keep
        class Match(
            val id: Int = 0,
            val timestamp: Long = 0,
            var team1: Team? = null,
            var team2: Team? = null,
            val isEnded: Boolean = true,
            val program: Program? = null
        ) : Parcelable, Comparable<Match> {

            // Live means the match has started (timestamp in seconds) and is not over yet
            var isLive: Boolean = false
                get() = System.currentTimeMillis() / 1000 > timestamp && !isEnded
                private set

            /**
             * Only ids are compared, so two copies of a match with different scores are equal; a
             * non-Match or null gives null on the right side and so false.
             */
            override fun equals(other: Any?): Boolean {
                return id == (other as? Match)?.id
            }

            /**
             * Hashing on id alone keeps hash-based collections consistent with equals.
             */
            override fun hashCode() = id

            override fun toString() = "$team1 VS  $team2 - isLive=$isLive isEnded=$isEnded"

            /**
             * Only scores are copied; teams, timestamp, isEnded and program stay as they are. If a
             * team here is null nothing changes for it; if the livescore team is null, score
             * becomes 0 and scores null (e.g. livescore team2 absent turns a 3 into 0).
             */
            fun updateFromLivescore(matchLivescore: SportCompet.Set.Match) {
                team1?.score = matchLivescore.team1?.score ?: 0
                team1?.scores = matchLivescore.team1?.scores
                team2?.score = matchLivescore.team2?.score ?: 0
                team2?.scores = matchLivescore.team2?.scores
            }

            /**
             * Ascending by kickoff time, e.g. 1000 before 2000; equal timestamps return 0 whatever
             * the ids are.
             */
            override fun compareTo(other: SportCompet.Set.Match): Int {
                return if (this.timestamp > other.timestamp) {
                    1
                } else if (this.timestamp == other.timestamp) {
                    0
                } else -1
            }

            override fun describeContents() = 0

            /**
             * Write order is id, timestamp, flag plus team1, flag plus team2, isEnded as 1 or 0,
             * then flag plus program; isLive is not written because its getter recomputes it on
             * each read.
             */
            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeInt(id)
                out.writeLong(timestamp)
                if (team1 == null) {
                    out.writeInt(0)
                } else {
                    out.writeInt(1)
                    team1!!.writeToParcel(out, flags)
                }
                if (team2 == null) {
                    out.writeInt(0)
                } else {
                    out.writeInt(1)
                    team2!!.writeToParcel(out, flags)
                }
                out.writeInt(if (isEnded) 1 else 0)
                if (program == null) {
                    out.writeInt(0)
                } else {
                    out.writeInt(1)
                    program.writeToParcel(out, flags)
                }
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<Match> = object : Parcelable.Creator<Match> {
                    override fun createFromParcel(parcel: Parcel): Match {
                        // Kotlin evaluates these arguments left to right, which is what makes each
                        // flag read come before the object it guards.
                        return Match(
                            parcel.readInt(),
                            parcel.readLong(),
                            if (parcel.readInt() == 0) null else Team.CREATOR.createFromParcel(parcel),
                            if (parcel.readInt() == 0) null else Team.CREATOR.createFromParcel(parcel),
                            parcel.readInt() != 0,
                            if (parcel.readInt() != 0) Program.CREATOR.createFromParcel(parcel) else null
                        )
                    }

                    override fun newArray(size: Int) = arrayOfNulls<Match>(size)
                }
            }

            @Keep
            data class Program(
                var id: Int = 0,
                var broadcastId: Int = 0,
                var imageChannel: ImageTemplate? = null
            ) : Parcelable {

                override fun describeContents() = 0

                /**
                 * writeParcelable records the object's class as well as its data, so the reader
                 * below needs a class loader to recreate the ImageTemplate.
                 */
                override fun writeToParcel(out: Parcel, flags: Int) {
                    out.writeInt(id)
                    out.writeInt(broadcastId)
                    out.writeParcelable(imageChannel, flags)
                }

                companion object {
                    @JvmField
                    val CREATOR: Parcelable.Creator<Program> = object : Parcelable.Creator<Program> {
                        override fun createFromParcel(parcel: Parcel) = Program(
                            parcel.readInt(),
                            parcel.readInt(),
                            parcel.readParcelable(Program::class.java.classLoader)
                        )

                        override fun newArray(size: Int) = arrayOfNulls<Program>(size)
                    }
                }
            }
        }

        @Keep
        data class Team(
            val id: Int = 0,
            val name: String? = null,
            private val logo: String? = null,
            var score: Int = 0,
            var scores: IntArray? = null
        ) : Parcelable {

            /**
             * Built from the private logo on first access and not parceled; an unparceled Team
             * builds it again from the restored logo.
             */
            val image by lazy { ImageTemplate(logo) }

            /**
             * A null name prints as the text "null".
             */
            override fun toString() = name.toString()

            override fun describeContents() = 0

            /**
             * writeIntArray accepts null scores, and createIntArray in the reader gives null back
             * for them.
             */
            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeInt(id)
                out.writeString(name)
                out.writeString(logo)
                out.writeInt(score)
                out.writeIntArray(scores)
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<Team> = object : Parcelable.Creator<Team> {
                    override fun createFromParcel(parcel: Parcel) = Team(
                        parcel.readInt(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readInt(),
                        parcel.createIntArray()
                    )

                    override fun newArray(size: Int) = arrayOfNulls<Team>(size)
                }
            }
        }

        override fun describeContents() = 0

        /**
         * Matches are written inline with their own writeToParcel, not through writeParcelable, so
         * no class name is stored and the reader must call Match.CREATOR directly. Two matches
         * give 1, 2, match, match; an empty list gives 1, 0, which stays distinct from null's
         * single 0.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(id)
            out.writeString(name)
            out.writeLong(startDate)
            out.writeString(type)
            if (matches == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(matches.size)
                for (i in matches) {
                    i.writeToParcel(out, flags)
                }
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Set> = object : Parcelable.Creator<Set> {
                override fun createFromParcel(parcel: Parcel) = Set(
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readLong(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        ArrayList<Match>().apply {
                            // The range is built once, so the size int is read a single time
                            // before the matches that follow it.
                            for (i in 0 until parcel.readInt()) {
                                this.add(Match.CREATOR.createFromParcel(parcel))
                            }
                        }
                    }
                )

                override fun newArray(size: Int) = arrayOfNulls<Set>(size)
            }
        }
    }

    override fun describeContents() = 0

    /**
     * Same layout as Set: three strings, then a null flag, size and each Set written inline.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(label)
        out.writeString(identifier)
        out.writeString(newsFilter)
        if (sets == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(sets.size)
            for (i in sets) {
                i.writeToParcel(out, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SportCompet> = object : Parcelable.Creator<SportCompet> {
            override fun createFromParcel(parcel: Parcel) = SportCompet(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) {
                    null
                } else {
                    ArrayList<Set>().apply {
                        // The count is read once when the range is created, then that many Sets
                        // are read back in order.
                        for (i in 0 until parcel.readInt()) {
                            this.add(Set.CREATOR.createFromParcel(parcel))
                        }
                    }
                }
            )

            override fun newArray(size: Int) = arrayOfNulls<SportCompet>(size)
        }
    }
}
