/*
 * Models a person parsed from JSON or restored from a parcel. When no fullname is given, one is
 * derived from the first and last names. Initials are built lazily, and an age text comes from the
 * birth date compared with the current calendar. The companion also supplies localized projection
 * and age strings, plus the CREATOR that mirrors writeToParcel field by field.
 */
package elleria.library.model.gson

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

import androidx.annotation.Keep

import java.util.Calendar
import java.util.Date
import java.util.Locale

import elleria.library.R

@Keep
class People(
        val id: Int = 0,
        var fullname: String? = null,
        val firstname: String? = null,
        val lastname: String? = null,
        val birth: Date? = null,
        val image: ImageTemplate? = null)
    : Parcelable {

    /**
     * This is computed on first access and then kept, so it reflects the names as they were at
     * that moment.
     */
    val initiales: String by lazy { buildInitiales() }

    /**
     * When fullname is null or empty, it is rebuilt from the parts, so "Ana" and "Lee" give "Ana
     * Lee". Both parts empty give "".
     */
    init {
        if (TextUtils.isEmpty(this.fullname)) {
            val builder = StringBuilder()
            if (!TextUtils.isEmpty(firstname))
                builder.append(this.firstname)
            if (!TextUtils.isEmpty(lastname))
                builder.append(' ').append(this.lastname)
            this.fullname = builder.toString()
        }
    }

    /**
     * Takes the first character of each non-empty name part and upper-cases the result with the
     * default locale, so "ana" and "lee" give "AL". A single part gives one letter.
     */
    private fun buildInitiales(): String {
        val builder = StringBuilder()
        if (!TextUtils.isEmpty(firstname))
            builder.append(this.firstname!!.substring(0, 1))

        if (!TextUtils.isEmpty(lastname))
            builder.append(this.lastname!!.substring(0, 1))

        return builder.toString().uppercase(Locale.getDefault())
    }

    fun getYearsOld(context: Context): String? {
        return Companion.getYearsOldText(context, birth)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order is id, fullname, firstname, lastname, birth, image, and CREATOR reads in
     * exactly this sequence. The rebuilt People reruns init, but fullname is already filled in at
     * that point.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeInt(id)
        writeString(fullname)
        writeString(firstname)
        writeString(lastname)
        writeSerializable(birth)
        writeParcelable(image, flags)
    }

    companion object {

        /**
         * Counts whole years by comparing only day-of-year. For example, a birth on day 200 of
         * 1990 checked on day 150 of 2024 gives 2024 − 1990 − 1 = 33.
         */
        private fun yearsBetween(date: Date?): Int? {
            if (date == null) return null
            val nowDate = Calendar.getInstance()
            val tmpDate = Calendar.getInstance().apply {
                time = date
            }

            val result: Int?

            result = if (nowDate.get(Calendar.DAY_OF_YEAR) >= tmpDate.get(Calendar.DAY_OF_YEAR)) {
                nowDate.get(Calendar.YEAR) - tmpDate.get(Calendar.YEAR)
            } else {
                nowDate.get(Calendar.YEAR) - tmpDate.get(Calendar.YEAR) - 1
            }

            return result
        }

        fun getProjection(context: Context): String {
            return context.getString(R.string.proj_people)
        }

        fun getYearsOldText(context: Context, date: Date?): String? {
            val years = yearsBetween(date)
            // A null birth date yields null instead of a formatted string. Otherwise the year
            // count fills the years_old resource.
            return if (years == null) null else context.getString(R.string.years_old, years)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<People> = object : Parcelable.Creator<People> {
            override fun createFromParcel(parcel: Parcel): People = parcel.run {
                People(readInt(), readString(), readString(), readString(), readSerializable() as Date?, readParcelable<ImageTemplate>(People::class.java.classLoader))
            }

            override fun newArray(size: Int): Array<People?> {
                return arrayOfNulls(size)
            }
        }
    }
}
