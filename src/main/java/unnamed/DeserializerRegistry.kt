package unnamed

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import java.util.concurrent.ConcurrentHashMap

/**
 * The app's JSON deserializers, which the sections register (one shared registry in Koin), and
 * the converters (Gson) built from it. A converter looks the registry up when it first meets a
 * type, so a deserializer that a section registers after the API clients were built still
 * applies to them.
 */
class DeserializerRegistry {

    private val deserializers = ConcurrentHashMap<Class<*>, JsonDeserializer<*>>()

    private var prettyPrinting = false

    /**
     * Registers [deserializer] for [type]; a later registration for the same type replaces it.
     * The type may be a subclass of what the deserializer declares (the replay and VOD program
     * deserializers extend the common ProgramLite one and return the subclass).
     */
    fun <T> register(type: Class<out T>, deserializer: JsonDeserializer<T>): DeserializerRegistry {
        deserializers[type] = deserializer
        return this
    }

    fun <T> registerDeserializer(type: Class<out T>, deserializer: JsonDeserializer<T>): DeserializerRegistry =
        register(type, deserializer)

    fun isRegistered(type: Class<*>): Boolean = deserializers.containsKey(type)

    fun setPrettyPrinting(): DeserializerRegistry {
        prettyPrinting = true
        return this
    }

    /** A converter that uses the registered deserializers. */
    fun createConverter(): Gson {
        val builder = GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
            .registerTypeAdapterFactory(RegistryFactory())
        if (prettyPrinting) builder.setPrettyPrinting()
        return builder.create()
    }

    private inner class RegistryFactory : TypeAdapterFactory {
        override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
            @Suppress("UNCHECKED_CAST")
            val deserializer = deserializers[type.rawType] as JsonDeserializer<T>? ?: return null
            val delegate = gson.getDelegateAdapter(this, type)
            val elementAdapter = gson.getAdapter(com.google.gson.JsonElement::class.java)
            return object : TypeAdapter<T>() {
                override fun write(out: JsonWriter, value: T) = delegate.write(out, value)

                override fun read(reader: JsonReader): T? {
                    val element = elementAdapter.read(reader)
                    if (element == null || element.isJsonNull) return null
                    val context = object : com.google.gson.JsonDeserializationContext {
                        override fun <R> deserialize(json: com.google.gson.JsonElement?, typeOfT: java.lang.reflect.Type?): R =
                            gson.fromJson(json, typeOfT)
                    }
                    return deserializer.deserialize(element, type.type, context)
                }
            }
        }
    }
}
