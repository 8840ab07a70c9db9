/*
 * Pairs an optional role and job title (JSON key "position") with an optional People and makes the
 * trio Parcelable. The nested person is written inline after a presence flag, not as a separate
 * parcelable. The companion gives the localized projection string.
 */
package elleria.library.model.gson

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import elleria.library.R

@Keep
open class PersonLite(
        val role: String? = null,
        @SerializedName("position") val job: String? = null,
        val person: People? = null)
    : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(role)
        writeString(job)
        // A 0 or 1 flag marks whether a person follows. When it does, People writes its own fields
        // straight into the same parcel.
        if (person == null) {
            writeInt(0)
        } else {
            writeInt(1)
            person.writeToParcel(out, flags)
        }
    }

    companion object {

        @JvmStatic
        fun getProjection(context: Context): String {
            return context.getString(R.string.proj_personLite)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<PersonLite> = object : Parcelable.Creator<PersonLite> {
            override fun createFromParcel(parcel: Parcel): PersonLite = parcel.run {
                // The flag is read between the two strings and the person data, matching the write
                // order. When the flag is non-zero, People.CREATOR consumes the inline fields from
                // this same parcel.
                PersonLite(readString(), readString(), if (readInt() == 0) null else People.CREATOR.createFromParcel(this))
            }

            override fun newArray(size: Int): Array<PersonLite?> {
                return arrayOfNulls(size)
            }
        }
    }
}
