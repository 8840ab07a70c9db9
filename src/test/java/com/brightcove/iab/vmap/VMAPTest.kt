package com.brightcove.iab.vmap

import com.brightcove.iab.vast.Ad
import com.brightcove.iab.vast.Creative
import com.brightcove.iab.vast.Tracking
import com.brightcove.iab.vast.VAST
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.xmlpull.v1.XmlPullParserException

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class VMAPTest {

    private fun linearAd(id: String, duration: String) = """
        <Ad id="$id"><InLine>
          <AdSystem>test</AdSystem><AdTitle>Ad $id</AdTitle>
          <Impression><![CDATA[http://ads.test/imp?ad=$id]]></Impression>
          <Creatives><Creative id="c$id" AdID="a$id"><Linear skipoffset="25%">
            <Duration>$duration</Duration>
            <TrackingEvents>
              <Tracking event="firstQuartile">http://ads.test/q1</Tracking>
              <Tracking event="progress" offset="00:00:05">http://ads.test/p5</Tracking>
              <Tracking event="somethingElse">http://ads.test/x</Tracking>
            </TrackingEvents>
            <VideoClicks><ClickThrough>http://shop.test/</ClickThrough></VideoClicks>
            <MediaFiles><MediaFile delivery="progressive" type="video/mp4" width="640" height="360">http://cdn.test/$id.mp4</MediaFile></MediaFiles>
          </Linear></Creative></Creatives>
        </InLine></Ad>"""

    @Test
    fun parsesVastLinearCompanionAndNonLinearCreatives() {
        val vast = VAST("""<?xml version="1.0"?>
            <VAST version="3.0">${linearAd("1", "00:00:20")}
              <Ad id="2"><InLine><AdSystem>test</AdSystem><AdTitle>Overlay</AdTitle><Creatives>
                <Creative><CompanionAds><Companion id="co" width="300" height="250">
                  <StaticResource creativeType="image/png">http://cdn.test/c.png</StaticResource></Companion></CompanionAds></Creative>
                <Creative><NonLinearAds><NonLinear id="nl" width="480" height="70" minSuggestedDuration="00:00:10">
                  <StaticResource creativeType="image/png">http://cdn.test/o.png</StaticResource></NonLinear></NonLinearAds></Creative>
              </Creatives></InLine></Ad>
              <Ad id="3"><Wrapper><AdSystem>w</AdSystem><VASTAdTagURI>http://ads.test/next.xml</VASTAdTagURI></Wrapper></Ad>
            </VAST>""")
        vast.parseDocument()

        assertEquals(listOf(Ad.Type.IN_LINE, Ad.Type.IN_LINE, Ad.Type.WRAPPER), vast.adList.map { it.type })
        val first = vast.adList[0].inLine
        assertEquals("Ad 1", first.adTitle)
        assertEquals(listOf("http://ads.test/imp?ad=1"), first.impressionList)
        val linear = first.creatives[0].linear
        assertEquals("a1", first.creatives[0].adId)
        assertEquals(20000, linear.durationAsPosition)
        assertEquals(5000, linear.skipoffsetAsPosition) // 25% of 20 s
        assertEquals(
            listOf(Tracking.EventType.FIRST_QUARTILE, Tracking.EventType.PROGRESS, Tracking.EventType.UNSUPPORTED),
            linear.trackingEvents.map { it.eventAsEnum })
        assertEquals(5000, linear.trackingEvents[1].offsetAsPosition)
        assertEquals("http://shop.test/", linear.videoClicks.clickThrough.text)
        assertEquals("http://cdn.test/1.mp4", linear.mediaFiles.single().text)

        val creatives = vast.adList[1].inLine.creatives
        assertEquals(listOf(Creative.Type.COMPANION_ADS, Creative.Type.NONLINEAR_ADS), creatives.map { it.type })
        assertEquals("http://cdn.test/c.png", creatives[0].companionAds.companionList.single().staticResource.textAsUri.toString())
        val nonLinear = creatives[1].nonLinearAds.nonLinearList.single()
        assertEquals(480, nonLinear.widthAsInt)
        assertEquals(10000, nonLinear.minSuggestedDurationAsPosition)
    }

    @Test
    fun schedulesAdBreaksOfVmapWithTheirDurations() {
        val vmap = VMAP("""<vmap:VMAP xmlns:vmap="http://www.iab.net/videosuite/vmap" version="1.0">
            <vmap:AdBreak timeOffset="start" breakType="linear" breakId="pre">
              <vmap:AdSource id="pre-src"><vmap:VASTAdData><VAST version="3.0">${linearAd("1", "00:00:20")}${linearAd("2", "00:00:10.500")}</VAST></vmap:VASTAdData></vmap:AdSource>
            </vmap:AdBreak>
            <vmap:AdBreak timeOffset="00:10:00.000" breakType="linear" breakId="mid">
              <vmap:AdSource id="mid-src"><vmap:VASTData><VAST version="3.0">${linearAd("3", "00:01:00")}</VAST></vmap:VASTData></vmap:AdSource>
            </vmap:AdBreak>
            <vmap:AdBreak timeOffset="end" breakType="linear" breakId="post">
              <vmap:AdSource id="post-src" followRedirects="true"><vmap:AdTagURI templateType="vast3"><![CDATA[http://ads.test/post.xml]]></vmap:AdTagURI></vmap:AdSource>
            </vmap:AdBreak>
            </vmap:VMAP>""")
        vmap.parse()

        val breaks = vmap.adBreakList
        assertEquals(listOf("pre", "mid", "post"), breaks.map { it.breakId })
        assertEquals(listOf(0, 600000, AdBreak.POST_ROLL_TIME_OFFSET), breaks.map { it.timeOffsetAsPosition })
        assertEquals(30500, breaks[0].duration)
        assertEquals(2, breaks[0].creativeInfoList.size)
        assertEquals(AdSource.Type.VAST_DATA, breaks[1].adSource.type)
        assertEquals(AdSource.Type.AD_TAG_URI, breaks[2].adSource.type)
        assertEquals("http://ads.test/post.xml", breaks[2].adSource.adTagURI.text)
        assertTrue(breaks[2].adSource.followRedirects())
        assertNull(breaks[2].adSource.vastData)
    }

    @Test
    fun shiftsStitchedAdBreaksByTheAdsPlayedBefore() {
        val vmap = VMAP("""<vmap:VMAP xmlns:vmap="http://www.iab.net/videosuite/vmap" version="1.0">
            <vmap:AdBreak timeOffset="start" breakType="linear"><vmap:AdSource id="a"><vmap:VASTData><VAST version="3.0">${linearAd("1", "00:00:30")}</VAST></vmap:VASTData></vmap:AdSource></vmap:AdBreak>
            <vmap:AdBreak timeOffset="00:10:00" breakType="linear"><vmap:AdSource id="b"><vmap:VASTData><VAST version="3.0">${linearAd("2", "00:01:00")}</VAST></vmap:VASTData></vmap:AdSource></vmap:AdBreak>
            <vmap:AdBreak timeOffset="end" breakType="linear"><vmap:AdSource id="c"><vmap:VASTData><VAST version="3.0"/></vmap:VASTData></vmap:AdSource></vmap:AdBreak>
            <vmap:Extensions><unicornOnce contentlength="1200.000" contenturi="http://cdn.test/stream.m3u8"/></vmap:Extensions>
            </vmap:VMAP>""")
        vmap.parse()

        // 20 min of content: the mid-roll moves by the 30 s pre-roll, the post-roll follows content and 90 s of ads.
        assertEquals(listOf(0, 630000, 1290000), vmap.adBreakList.map { it.timeOffsetAsPosition })
    }

    @Test(expected = XmlPullParserException::class)
    fun rejectsAnAdThatIsBothInLineAndWrapper() {
        VAST("""<VAST version="3.0"><Ad><InLine><AdTitle>t</AdTitle></InLine>
            <Wrapper><VASTAdTagURI>http://ads.test/x</VASTAdTagURI></Wrapper></Ad></VAST>""").parseDocument()
    }

    @Test(expected = XmlPullParserException::class)
    fun rejectsAnAdBreakWithoutBreakType() {
        VMAP("""<VMAP version="1.0"><AdBreak timeOffset="start"/></VMAP>""").parse()
    }
}
