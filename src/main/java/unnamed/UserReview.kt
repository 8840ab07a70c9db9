/*
 * Carries a user's review id and rating across Android Parcel boundaries.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

class UserReview(val id: String, val rating: Float) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The id is written before the rating, and createFromParcel must read them in the same
        // order.
        out.writeString(id)
        out.writeFloat(rating)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<UserReview> = object : Parcelable.Creator<UserReview> {
            override fun createFromParcel(parcel: Parcel): UserReview {
                // If the id string reads back as null, the non-null assertion throws.
                return UserReview(parcel.readString()!!, parcel.readFloat())
            }

            override fun newArray(size: Int): Array<UserReview?> {
                return arrayOfNulls(size)
            }
        }
    }
}
