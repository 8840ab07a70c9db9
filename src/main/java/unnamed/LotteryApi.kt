package unnamed

import android.content.Context
import com.google.gson.GsonBuilder
import elleria.library.api.ApiHosts
import elleria.section.lottery.library.api.APILotteryService
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import com.google.gson.JsonParseException
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

/**
 * The lottery's API client (APILotteryService). Its paths carry the player's id as the
 * placeholder {DEVICE_ID}, which the client fills in with this device's lottery id. The base URL
 * follows ApiHosts: a local replacement server when its property is set.
 */
object LotteryApi {

    private const val HOST = "https://lottery.tv-guide.example/"
    private const val PREFERENCES = "lottery"
    private const val KEY_DEVICE_ID = "device_id"
    private const val PLACEHOLDER = "%7BDEVICE_ID%7D"

    @Volatile
    private var service: APILotteryService? = null
    @Volatile
    private var serviceBase: String? = null

    /** Dates as the API writes them: ISO-8601 in UTC ("2026-12-15T20:30:00Z"), or epoch milliseconds. */
    private val DATE_ADAPTER = object : TypeAdapter<Date>() {
        override fun write(out: JsonWriter, value: Date?) {
            if (value == null) out.nullValue() else out.value(iso().format(value))
        }

        override fun read(reader: JsonReader): Date? = when (reader.peek()) {
            JsonToken.NULL -> { reader.nextNull(); null }
            JsonToken.NUMBER -> Date(reader.nextLong())
            else -> reader.nextString().let { text ->
                try {
                    iso().parse(text)
                } catch (e: ParseException) {
                    throw JsonParseException(text, e)
                }
            }
        }
    }

    private fun iso() = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT).apply { timeZone = TimeZone.getTimeZone("UTC") }

    fun baseUrl(): String {
        val local = System.getProperty(ApiHosts.PROPERTY)
        return if (!local.isNullOrEmpty()) local.trimEnd('/') + "/lottery/" else HOST
    }

    /** The player's id on the lottery's servers: made once a device, kept in the preferences. */
    @JvmStatic
    fun deviceId(context: Context): String {
        val prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        prefs.getString(KEY_DEVICE_ID, null)?.let { return it }
        val id = UUID.randomUUID().toString()
        prefs.edit().putString(KEY_DEVICE_ID, id).apply()
        return id
    }

    @JvmStatic
    fun service(context: Context): APILotteryService {
        val base = baseUrl()
        service?.takeIf { serviceBase == base }?.let { return it }
        val deviceId = deviceId(context)
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                val request = chain.request()
                val url = request.url.toString()
                if (url.contains(PLACEHOLDER)) {
                    chain.proceed(request.newBuilder().url(url.replace(PLACEHOLDER, deviceId)).build())
                } else {
                    chain.proceed(request)
                }
            }
            .build()
        val gson = GsonBuilder().registerTypeAdapter(Date::class.java, DATE_ADAPTER).create()
        return Retrofit.Builder()
            .baseUrl(base)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(APILotteryService::class.java)
            .also { service = it; serviceBase = base }
    }
}
