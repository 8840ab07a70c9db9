package elleria.section.replay.library.api

import android.app.Application
import elleria.section.replay.library.model.gson.ProgramReplay
import elleria.section.replay.library.model.gson.ReplayHome
import elleria.section.vod.library.model.gson.VODHome
import elleria.section.vod.library.model.gson.VODProgram
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import unnamed.DeserializerRegistry
import elleria.section.vod.library.api.Deserializers as VodDeserializers
import elleria.section.videos.library.api.Deserializers as VideosDeserializers
import elleria.section.videos.library.model.gson.VideoLite

/** The replay and VOD home answers, read through the app's converter as the sections register them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ReplayVodDeserializersTest {

    @Test
    fun replayHomeKeepsTheFixedFormatOrderAndDropsWhatIsNoList() {
        val gson = DeserializerRegistry()
            .register(ProgramReplay::class.java, Deserializers.ProgramVodDeserializer())
            .register(ReplayHome::class.java, Deserializers.ReplayHomeDeserializer())
            .createConverter()
        val json = """{"films":[{"id":2,"title":"Film A","catchupUrl":"https://replay/a"}],
            "series":[{"id":1,"title":"Serie B","program":{"id":9,"duration":3600,
               "vodProviderPrograms":[{"catchupUrl":"https://replay/b"}]}}],
            "sports":"none",
            "channels":[{"id":4,"name":"Channel 4"}, 12]}"""

        val home = gson.fromJson(json, ReplayHome::class.java)

        assertEquals(listOf("series", "films"), home.formats!!.map { it.slug })
        val serie = home.formats!![0].programs!![0]
        assertEquals("Serie B", serie.Title)
        assertEquals(3600, serie.Duration)
        assertEquals("https://replay/b", serie.CatchupUrl)
        assertEquals("https://replay/a", home.formats!![1].programs!![0].CatchupUrl)
        assertEquals(listOf(4 to "Channel 4"), home.channels!!.map { it.id to it.name })
        assertNull(home.highlights)
    }

    @Test
    fun vodHomeRescalesTheHighlightsRating() {
        val gson = DeserializerRegistry()
            .register(VODProgram::class.java, VodDeserializers.VODProgramDeserializer())
            .register(VODHome::class.java, VodDeserializers.VODHomeDeserializer())
            .createConverter()
        val json = """{"highlights":[{"id":1,"title":"Top","program":{"rating":0.5,"duration":50}}],
            "dessinAnime":[{"id":2,"title":"Cartoon"}]}"""

        val home = gson.fromJson(json, VODHome::class.java)

        assertEquals(3.0, home.highlights!![0].Rate, 0.001)
        assertEquals(50, home.highlights!![0].Duration)
        assertEquals(6, home.formats!![0].header!!.id)
        assertEquals("Cartoon", home.formats!![0].programs!![0].Title)
    }

    @Test
    fun replayHomeReadsAChannelsEntryWhoseChannelIsNull() {
        val gson = DeserializerRegistry()
            .register(ReplayHome::class.java, Deserializers.ReplayHomeDeserializer())
            .createConverter()

        val home = gson.fromJson("""{"channels":[{"id":4,"name":"Channel 4","channel":null}]}""", ReplayHome::class.java)

        assertEquals(listOf(4 to "Channel 4"), home.channels!!.map { it.id to it.name })
        assertNull(home.channels!![0].channel)
    }

    @Test
    fun vodHomeKeepsAHighlightWithoutProgram() {
        val gson = DeserializerRegistry()
            .register(VODProgram::class.java, VodDeserializers.VODProgramDeserializer())
            .register(VODHome::class.java, VodDeserializers.VODHomeDeserializer())
            .createConverter()
        val json = """{"highlights":[{"id":1,"title":"Top"},{"id":2,"title":"Next","program":{"rating":0.5}}]}"""

        val home = gson.fromJson(json, VODHome::class.java)

        assertEquals(listOf("Top", "Next"), home.highlights!!.map { it.Title })
        assertEquals(3.0, home.highlights!![1].Rate, 0.001)
    }

    @Test
    fun videoWithoutTitleGetsAnEmptyOneAndItsCategoryOnlyFromAnObject() {
        val gson = DeserializerRegistry()
            .register(VideoLite::class.java, VideosDeserializers.VideoLiteDeserializer())
            .createConverter()

        val video = gson.fromJson("""{"providerId":"bc-42","platform":"brightcove","duration":90,
            "videoCategory":{"id":5,"slug":"trailers"}}""", VideoLite::class.java)
        val noCategory = gson.fromJson("""{"providerId":"bc-43","videoCategory":"trailers"}""", VideoLite::class.java)

        assertEquals("", video.title)
        assertEquals("bc-42", video.providerId)
        assertEquals(true, video.isBrightcove)
        assertEquals(90, video.duration)
        assertEquals(5 to "trailers", video.categoryId to video.categorySlug)
        assertNull(noCategory.categorySlug)
    }
}
