package elleria.library.api

import android.app.Application
import com.google.gson.GsonBuilder
import elleria.library.model.gson.ImageTemplate
import elleria.library.model.gson.channel.ChannelLite
import elleria.library.model.gson.program.ProgramLite
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import unnamed.ChannelGroup

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeserializersCommonTest {

    private val gson = GsonBuilder()
        .setDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX")
        .registerTypeAdapter(ChannelGroup::class.java, DeserializersCommon.PackageDeserializer())
        .registerTypeAdapter(ChannelLite::class.java, DeserializersCommon.ChannelLiteDeserializer())
        .registerTypeAdapter(ProgramLite::class.java, DeserializersCommon.ProgramLiteDeserializer())
        .registerTypeAdapter(ImageTemplate::class.java, DeserializersCommon.ImageTemplateDeserializer())
        .create()

    @Test
    fun bouquetListsItsChannelsByTheirNumberInIt() {
        val json = """{"id":7,"name":"TNT","isDefault":true,"image":{"urlTemplate":"http://img/{w}"},
            "channelBouquets":[
              {"channelNumber":5,"channel":{"id":50,"title":"Five"}},
              {"channelNumber":1,"channel":{"id":10,"title":"One"}},
              {"channelNumber":3,"channel":{"id":30,"title":"Three"}}]}"""

        val group = gson.fromJson(json, ChannelGroup::class.java)

        assertEquals(7, group.id)
        assertTrue(group.isDefault)
        assertEquals(listOf(10, 30, 50), group.channels.map { it.id })
        assertEquals(3, group.channels[1].getCanalForPackageId(7))
        assertEquals(-1, group.channels[1].getCanalForPackageId(8))
    }

    @Test
    fun broadcastRatingIsRescaledAndMissingValuesReadAsMinusOne() {
        val json = """{"id":99,"title":"","duration":90,"startedAt":"2024-05-01T20:00:00+00:00",
            "program":{"id":4,"title":"Film","rating":0.5,"videos":[{"platform":"youtube"},{"platform":"brightcove"}]}}"""
        val noRating = """{"id":100,"title":"News","program":{"id":5}}"""

        val program = gson.fromJson(json, ProgramLite::class.java)
        val other = gson.fromJson(noRating, ProgramLite::class.java)

        assertEquals(3.0, program.Rate, 0.0001)
        assertEquals("Film", program.Title)
        assertTrue(program.HasVideo)
        assertEquals(1714593600L, program.Timestamp)
        assertEquals(-1.0, other.Rate, 0.0)
        assertEquals(-1L, other.Timestamp)
        assertFalse(other.HasVideo)
    }

    @Test
    fun aBroadcastWhoseProgramIsNullIsStillRead() {
        val program = gson.fromJson("""{"id":101,"title":"Météo","program":null}""", ProgramLite::class.java)

        assertEquals(101, program.BroadcastId)
        assertEquals("Météo", program.Title)
    }
}
