package unnamed

import android.content.Context
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

/**
 * The sign-up service a user came from (an offer, a partner), passed between the onboarding and
 * the account screens; the trigram names the app that asks.
 */
data class SignupService2(val service: String?, val trigram: String? = null, val source: String? = null, val content: String? = null) : Parcelable {

    fun withTrigram(context: Context, trigram: String): SignupService2? =
        if (service.isNullOrEmpty()) null else SignupService2(service, trigram)

    /**
     * This service as a link gives it: its "signup_interface" query parameter is the source (the
     * screen or button that leads to the sign-in, as "BOUTON-MENU"); null when the link has neither
     * "signup_interface" nor "signup_content".
     */
    fun withDeeplink(deeplink: Uri): SignupService2? {
        val fromInterface = deeplink.getQueryParameter("signup_interface")
        val content = deeplink.getQueryParameter("signup_content")
        return if (fromInterface.isNullOrEmpty() && content.isNullOrEmpty()) null else copy(source = fromInterface)
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(service)
        dest.writeString(trigram)
        dest.writeString(source)
        dest.writeString(content)
    }

    companion object CREATOR : Parcelable.Creator<SignupService2> {
        override fun createFromParcel(parcel: Parcel) = SignupService2(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString())
        override fun newArray(size: Int): Array<SignupService2?> = arrayOfNulls(size)
    }
}
