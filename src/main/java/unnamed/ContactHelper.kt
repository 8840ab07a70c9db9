package unnamed

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.telsanex.contact.data.models.APIResult
import com.telsanex.contact.data.network.RestInterface
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Holds the contact request that opened the contact screens and talks to the contact API for
 * them: loads the form (its title and subjects) for the bound [ContactView], keeps the subject
 * picked, and sends the form of the bound [FormView]. Answers come back on the main thread, to
 * the view bound at that time.
 */
object ContactHelper {

    private val mainHandler = Handler(Looper.getMainLooper())

    private var request: ContactRequest? = null
    private var api: RestInterface? = null
    private var result: APIResult? = null
    private var selection: String? = null

    private var contactView: ContactView? = null
    private var formView: FormView? = null

    /** Starts a new contact session for [request]: previous choices are dropped. */
    fun start(request: ContactRequest) {
        this.request = request
        this.api = Retrofit.Builder()
            .baseUrl(request.baseUrl)
            .client(request.client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(RestInterface::class.java)
        this.result = null
        this.selection = null
    }

    fun bindContactView(view: ContactView) {
        contactView = view
    }

    fun unbindContactView() {
        contactView = null
    }

    fun bindFormView(view: FormView) {
        formView = view
    }

    fun unbindFormView() {
        formView = null
    }

    /** Loads the form's title and subjects; the bound contact view gets them or an error. */
    fun load() {
        val request = request
        val api = api
        if (request == null || api == null) {
            contactView?.onError(errorMessage())
            return
        }
        api.getForm(request.appName).enqueue(object : Callback<APIResult> {
            override fun onResponse(call: Call<APIResult>, response: Response<APIResult>) {
                val body = response.body()
                mainHandler.post {
                    if (response.isSuccessful && body != null) {
                        result = body
                        contactView?.showResult(body)
                    } else {
                        contactView?.onError(errorMessage())
                    }
                }
            }

            override fun onFailure(call: Call<APIResult>, t: Throwable) {
                mainHandler.post { contactView?.onError(errorMessage()) }
            }
        })
    }

    /** The subject picked in the list: the form starts with it. */
    fun logSelection(selection: String) {
        this.selection = selection
    }

    /** The form's header: the title of the loaded form. */
    fun headerText(): String? = result?.label

    fun subjectText(): String? = selection

    /** The user's email, when the request knew it. */
    fun authorText(): String? = request?.email

    /** Sends the form; the bound form view gets onSuccess or onError. */
    fun send(context: Context, subject: String, author: String, content: String) {
        val request = request
        val api = api
        if (request == null || api == null) {
            formView?.onError(errorMessage())
            return
        }
        api.sendForm(request.appName, informations(context, request), subject, author, content)
            .enqueue(object : Callback<Any> {
                override fun onResponse(call: Call<Any>, response: Response<Any>) {
                    mainHandler.post {
                        if (response.isSuccessful) formView?.onSuccess() else formView?.onError(errorMessage())
                    }
                }

                override fun onFailure(call: Call<Any>, t: Throwable) {
                    mainHandler.post { formView?.onError(errorMessage()) }
                }
            })
    }

    /** The request's metadata and the device's description, as JSON, for the support team. */
    private fun informations(context: Context, request: ContactRequest): String {
        val infos = LinkedHashMap<String, String>()
        infos["app"] = request.appName
        infos["package"] = context.packageName
        infos["version"] = runCatching {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        }.getOrNull().orEmpty()
        infos["os"] = "Android ${Build.VERSION.RELEASE} (${Build.VERSION.SDK_INT})"
        infos["device"] = "${Build.MANUFACTURER} ${Build.MODEL}"
        infos.putAll(request.metadata)
        return Gson().toJson(infos)
    }

    private fun errorMessage(): String = "Une erreur est survenue, veuillez réessayer."
}
