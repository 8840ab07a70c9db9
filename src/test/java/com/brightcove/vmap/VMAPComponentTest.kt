package com.brightcove.vmap

import android.app.Activity
import android.widget.ImageView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.brightcove.player.event.Event
import com.brightcove.player.model.CuePoint
import com.brightcove.player.model.Video
import com.brightcove.player.view.BaseVideoView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class VMAPComponentTest {

    private val view = BaseVideoView(RuntimeEnvironment.getApplication())
    private val emitter = view.eventEmitter
    private val component = VMAPComponent(view)
    private val events = mutableListOf<Event>()

    init {
        for (type in listOf("setCuePoint", "error", VMAPComponent.VMAP_INITIALIZED, "willInterruptContent",
                "adBreakStarted", "adBreakCompleted", "willResumeContent")) {
            emitter.on(type) { events += it }
        }
    }

    private fun types() = events.map { it.type }

    private val vmap = """<vmap:VMAP xmlns:vmap="http://www.iab.net/videosuite/vmap" version="1.0">
        <vmap:AdBreak timeOffset="start" breakType="linear" breakId="pre"><vmap:AdSource id="s1"><vmap:VASTData>
          <VAST version="3.0"><Ad id="1"><InLine><AdTitle>Pre</AdTitle><Creatives><Creative id="c1"><Linear>
            <Duration>00:00:15</Duration>
            <MediaFiles><MediaFile delivery="progressive" type="video/mp4">http://cdn.test/pre.mp4</MediaFile></MediaFiles>
          </Linear></Creative></Creatives></InLine></Ad></VAST>
        </vmap:VASTData></vmap:AdSource></vmap:AdBreak>
        <vmap:AdBreak timeOffset="00:05:00.000" breakType="linear" breakId="mid"><vmap:AdSource id="s2"><vmap:VASTData><VAST version="3.0"/></vmap:VASTData></vmap:AdSource></vmap:AdBreak>
        <vmap:AdBreak timeOffset="end" breakType="linear" breakId="post"><vmap:AdSource id="s3"><vmap:AdTagURI templateType="vast3">http://ads.test/post.xml</vmap:AdTagURI></vmap:AdSource></vmap:AdBreak>
        </vmap:VMAP>"""

    @Test
    fun schedulesACuePointPerAdBreakAndPlaysThePreRoll() {
        component.processVMAP(vmap)

        val cuePoints = events.filter { it.type == "setCuePoint" }.map { it.properties["cue_point"] as CuePoint }
        assertEquals(listOf(CuePoint.PositionType.BEFORE, CuePoint.PositionType.POINT_IN_TIME, CuePoint.PositionType.AFTER),
            cuePoints.map { it.positionType })
        assertEquals(300000, cuePoints[1].position)
        assertEquals(VMAPComponent.VMAP_INITIALIZED, types().last())

        // The player reaches the pre-roll cue point: content is interrupted for the linear ad.
        events.clear()
        emitter.emit("cuePoint", mapOf("startTime" to 0, "endTime" to 0, "cue_points" to listOf(cuePoints[0])))
        assertEquals(listOf("willInterruptContent"), types())
        emitter.emit("didInterruptContent")
        assertEquals("adBreakStarted", types().last())
        assertSame(view, component.videoAdPlayer.parent)

        // The ad ends: the break completes and content resumes with a play that skips the cue points.
        emitter.emit("adCompleted")
        assertEquals(listOf("willInterruptContent", "adBreakStarted", "adBreakCompleted", "willResumeContent"), types())
        val play = events.last().properties["original"] as Event
        assertEquals("play", play.type)
        assertEquals(true, play.properties["skipCuePoints"])
    }

    @Test
    fun anEmptyAdBreakResumesContentAtOnce() {
        component.processVMAP(vmap)
        val mid = events.filter { it.type == "setCuePoint" }.map { it.properties["cue_point"] as CuePoint }[1]
        events.clear()

        emitter.emit("cuePoint", mapOf("startTime" to 299500, "endTime" to 300000, "cue_points" to listOf(mid)))

        assertEquals(listOf("willResumeContent"), types())
    }

    @Test
    fun aPreRollGivenAsVastAdDataIsPlayed() {
        component.processVMAP(vmap.replace("VASTData>", "VASTAdData>"))
        val pre = events.filter { it.type == "setCuePoint" }.map { it.properties["cue_point"] as CuePoint }[0]
        events.clear()

        emitter.emit("cuePoint", mapOf("startTime" to 0, "endTime" to 0, "cue_points" to listOf(pre)))

        assertEquals(listOf("willInterruptContent"), types())
    }

    @Test
    fun afterASwitchDuringAnAdTheNextBreakStillResumesWithItsPlay() {
        component.processVMAP(vmap)
        val pre = events.filter { it.type == "setCuePoint" }.map { it.properties["cue_point"] as CuePoint }[0]
        emitter.emit("cuePoint", mapOf("startTime" to 0, "endTime" to 0, "cue_points" to listOf(pre)))
        emitter.emit("didInterruptContent")
        // The user switches videos while the pre-roll plays.
        emitter.emit("willChangeVideo")

        // The next video's pre-roll plays to its end.
        component.processVMAP(vmap)
        val next = events.filter { it.type == "setCuePoint" }.map { it.properties["cue_point"] as CuePoint }.last { it.positionType == CuePoint.PositionType.BEFORE }
        events.clear()
        emitter.emit("cuePoint", mapOf("startTime" to 0, "endTime" to 0, "cue_points" to listOf(next)))
        emitter.emit("didInterruptContent")
        emitter.emit("adCompleted")

        assertEquals("willResumeContent", types().last())
        assertEquals("play", (events.last().properties["original"] as Event?)?.type)
    }

    @Test
    fun aFreeVideoAfterAVideoWithAVmapPlaysAtOnce() {
        emitter.emit("willChangeVideo", mapOf("nextVideo" to Video(mapOf<String, Any>(VMAPComponent.VMAP_URL to "http://ads.test/vmap.xml"))))
        emitter.emit("willChangeVideo", mapOf("nextVideo" to Video(mapOf<String, Any>("economics" to "FREE"))))
        emitter.on("play") { events += it }

        emitter.emit("play")

        assertEquals(listOf("play"), types())
    }

    @Test
    fun aBreakWhoseLinearHasNoPlayableFileResumesContent() {
        component.processVMAP(vmap.replace("video/mp4", "video/webm"))
        val pre = events.filter { it.type == "setCuePoint" }.map { it.properties["cue_point"] as CuePoint }[0]
        events.clear()

        emitter.emit("cuePoint", mapOf("startTime" to 0, "endTime" to 0, "cue_points" to listOf(pre)))

        assertEquals(listOf("willResumeContent"), types())
    }

    private val overlays = vmap.replace("</Linear></Creative>", """</Linear></Creative><Creative id="c2"><NonLinearAds>
        <NonLinear id="n1" width="300" height="50" minSuggestedDuration="00:00:10"><StaticResource creativeType="image/png">http://cdn.test/n1.png</StaticResource></NonLinear>
        <NonLinear id="n2" width="300" height="50" minSuggestedDuration="00:00:10"><StaticResource creativeType="image/png">http://cdn.test/n2.png</StaticResource></NonLinear>
        </NonLinearAds></Creative>""")

    private fun cuePoints() = events.filter { it.type == "setCuePoint" }.map { it.properties["cue_point"] as CuePoint }

    private fun overlayShown() = (0 until view.childCount).any { view.getChildAt(it) is ImageView }

    @Test
    fun theFirstOverlayOfAnInlineVastIsShownAtOnce() {
        component.processVMAP(overlays)
        emitter.emit("cuePoint", mapOf("startTime" to 0, "endTime" to 0, "cue_points" to listOf(cuePoints()[0])))

        assertTrue(overlayShown())
        // Only the second overlay is cued, after the first one's 10 s.
        assertEquals(listOf(10000), cuePoints().drop(3).map { it.position })
    }

    @Test
    fun anOverlayCuedAfterTheBreakIsShown() {
        component.processVMAP(overlays)
        emitter.emit("cuePoint", mapOf("startTime" to 0, "endTime" to 0, "cue_points" to listOf(cuePoints()[0])))
        emitter.emit("didInterruptContent")
        emitter.emit("adCompleted")

        emitter.emit("cuePoint", mapOf("startTime" to 9500, "endTime" to 10000, "cue_points" to listOf(cuePoints().last())))

        assertTrue(overlayShown())
    }

    @Test
    fun learnMoreOpensOnlyThePlayingAdsPage() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val component = VMAPComponent(BaseVideoView(activity))
        val emitter = component.eventEmitter
        val linear = """<Creative><Linear><Duration>00:00:15</Duration>
            <VideoClicks><ClickThrough>http://brand.test/%s</ClickThrough></VideoClicks>
            <MediaFiles><MediaFile delivery="progressive" type="video/mp4">http://cdn.test/%s.mp4</MediaFile></MediaFiles>
            </Linear></Creative>"""
        val cuePoints = mutableListOf<CuePoint>()
        emitter.on("setCuePoint") { cuePoints += it.properties["cue_point"] as CuePoint }
        component.processVMAP(vmap.replace(Regex("<Creative id=\"c1\">.*?</Creative>", RegexOption.DOT_MATCHES_ALL),
            linear.format("a", "a") + linear.format("b", "b")))
        emitter.emit("cuePoint", mapOf("startTime" to 0, "endTime" to 0, "cue_points" to listOf(cuePoints[0])))
        emitter.emit("didInterruptContent")
        // The first ad ends; the second one plays and the user taps its "learn more".
        emitter.emit("adCompleted")
        emitter.emit("videoAdLearnMore")

        assertEquals("http://brand.test/b", shadowOf(activity).nextStartedActivity.dataString)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun reportsAnUnreadableVmapAsAnError() {
        component.processVMAP("<VMAP version=\"1.0\"><AdBreak breakType=\"linear\"/></VMAP>")

        assertEquals(listOf("error"), types())
        assertTrue((events[0].properties["errorMessage"] as String).contains("timeOffset"))
    }
}
