/*
 * Person model that the star detail screen receives from the API and passes between Android
 * components as a Parcelable. Two derived properties build what the UI shows: a display name with
 * fallbacks, and the uppercase initials. Parcel reads and writes use one fixed field order, so the
 * parcel constructor and writeToParcel must change together. The companion object doubles as the
 * Parcelable CREATOR and builds the projection strings sent with the API request. The same format
 * resource serves both projections, filled either with the news and program sub-projections or
 * with empty strings.
 */
package elleria.section.star.library.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import androidx.annotation.Keep
import java.util.Date
import java.util.Locale
import elleria.library.model.gson.ImageTemplate
import elleria.library.model.gson.program.ProgramLite
import elleria.section.news.library.model.NewsLite

@Keep
class PersonDetail(): Parcelable {
    var Id: Int = 0
    var Firstname: String? = null
    var Lastname: String? = null
    var Fullname: String? = null
    var Biography: String? = null
    var Sex: String? = null
    var Country: String? = null
    var Image: ImageTemplate? = null
    var urlLink: String? = ""
    var Birth: Date? = null
    var Death: Date? = null
    var RelatedNews: ArrayList<NewsLite>? = null
    var RelatedPrograms: ArrayList<ProgramLite>? = null

    /**
     * Fullname wins when non-empty; otherwise first and last name are joined with a space. For
     * example, "Ada" and "Lovelace" give "Ada Lovelace", a lone "Lovelace" gives "Lovelace", and
     * no names at all give "".
     */
    val displayName: String
        get() {
            if (!TextUtils.isEmpty(Fullname)) {
                return Fullname!!
            }
            var display: String? = null
            if (!TextUtils.isEmpty(Firstname)) {
                display = Firstname
            }
            if (!TextUtils.isEmpty(Lastname)) {
                display = if (TextUtils.isEmpty(display)) Lastname else "$display $Lastname"
            }
            return display ?: ""
        }

    /**
     * Takes the first character of each non-empty name part and uppercases it with the root
     * locale, so the result does not depend on the device locale. "ada" plus "lovelace" gives
     * "AL", and a missing first name gives just "L".
     */
    val initiales: String
        get() {
            var lettres = ""
            if (!TextUtils.isEmpty(Firstname)) {
                lettres += Firstname!!.substring(0, 1)
            }
            if (!TextUtils.isEmpty(Lastname)) {
                lettres += Lastname!!.substring(0, 1)
            }
            return lettres.uppercase(Locale.ROOT)
        }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Birth, Death, RelatedNews and
     * RelatedPrograms are not in the parcel, so they come back null, while urlLink comes back as
     * whatever string was written.
     */
    constructor(parcel: Parcel) : this() {
        Id = parcel.readInt()
        Firstname = parcel.readString()
        Lastname = parcel.readString()
        Fullname = parcel.readString()
        Biography = parcel.readString()
        Sex = parcel.readString()
        Country = parcel.readString()
        Image = parcel.readParcelable(ImageTemplate::class.java.classLoader)
        urlLink = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(Id)
        parcel.writeString(Firstname)
        parcel.writeString(Lastname)
        parcel.writeString(Fullname)
        parcel.writeString(Biography)
        parcel.writeString(Sex)
        parcel.writeString(Country)
        parcel.writeParcelable(Image, flags)
        parcel.writeString(urlLink)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PersonDetail> {
        override fun createFromParcel(parcel: Parcel): PersonDetail {
            return PersonDetail(parcel)
        }

        override fun newArray(size: Int): Array<PersonDetail?> {
            return arrayOfNulls(size)
        }

        // Person projection template filled with the related news and programs projections
        fun getProjectionWithNews(context: Context): String {
            val relatedNewsProjection = NewsLite.getProjection(context)
            val relatedProgramsProjection = ProgramLite.getProjection(context)
            // The two formatted arguments fill the related-news and related-programs slots of the
            // person projection template.
            val fields = context.getString(2131953005, relatedNewsProjection, relatedProgramsProjection)
            return fields
        }

        fun getPersonProjection(context: Context): String {
            // Passing empty strings fills both related slots with nothing, which yields the bare
            // person projection.
            val fields = context.getString(2131953005, "", "")
            return fields
        }

        @JvmStatic
        fun getProjectionSimple(context: Context): String {
            return PersonDetail.getPersonProjection(context)
        }
    }
}
