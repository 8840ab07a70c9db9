package unnamed

import com.google.gson.JsonDeserializer
import org.junit.Assert.assertEquals
import org.junit.Test

class DeserializerRegistryTest {

    class Item(val name: String?)

    @Test
    fun aDeserializerRegisteredAfterTheConverterWasBuiltStillApplies() {
        val registry = DeserializerRegistry()
        val converter = registry.createConverter()
        registry.register(Item::class.java, JsonDeserializer { json, _, _ ->
            Item(json.asJsonObject["title"].asString.uppercase())
        })
        assertEquals("NEWS", converter.fromJson("{\"title\":\"news\"}", Item::class.java).name)
    }
}
