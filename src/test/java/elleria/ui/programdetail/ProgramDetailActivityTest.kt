package elleria.ui.programdetail

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import elleria.library.model.gson.program.ProgramLite
import elleria.ui.main.MainActivity
import localserver.LocalServerRule
import localserver.idleUntil
import localserver.shownTexts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.AppIntents
import unnamed.ProgramFragment

// The program detail (ProgramDetailActivity): opened from a program of the guide, its program comes
// from the Prisma backend (here the local replacement server); its button sets a reminder, an alarm
// some minutes before the broadcast (AlarmScheduler).
@RunWith(RobolectricTestRunner::class)
class ProgramDetailActivityTest {

    @get:Rule
    val local = LocalServerRule(manifestProviders = true)

    private fun channel(id: Int) =
        """{"Id":$id,"Name":"Canal $id","CanalNumbers":{"mKeys":[-2],"mValues":[$id],"mSize":1}}"""

    /** A broadcast, in the API's two spellings (the gson names and the deserializer's). */
    private fun broadcast(broadcastId: Int, timestamp: Long) =
        """{"Id":101,"BroadcastId":$broadcastId,"Title":"Le journal de 20h","Genre":"Information","Timestamp":$timestamp,"Duration":2400,"Channel":${channel(1)},
            "id":$broadcastId,"title":"Le journal de 20h","duration":2400,"startedAt":"${java.time.Instant.ofEpochSecond(timestamp)}",
            "channel":{"id":1,"title":"Canal 1","channelBouquets":[{"channelNumber":1,"bouquet":{"id":5,"isDefault":true}}]},
            "program":{"id":101,"formatGenre":{"genre":{"name":"Information"}}}}"""

    /** The program, in the API's two spellings (the gson names and the deserializer's). */
    private fun program(timestamp: Long) {
        local.server.put("prismav2/programs/101", """{"data":{"id":101,"Id":101,"title":"Le journal de 20h","Title":"Le journal de 20h",
            "Link":"https://www.listings.example/programmes/101","_links":{"url":"https://www.listings.example/programmes/101"},
            "boneUUID":"prog-101","Resume":"Les titres du jour.","synopsisRich":"Les titres du jour.","Type":"Information","Country":"France","country":"France",
            "Broadcasts":[${broadcast(5101, timestamp)},${broadcast(5102, timestamp + 86400)}],
            "futureBroadcasts":[${broadcast(5101, timestamp)},${broadcast(5102, timestamp + 86400)}]}}""")
    }

    private fun find(view: View, predicate: (View) -> Boolean): View? {
        if (predicate(view)) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), predicate)?.let { return it }
        return null
    }

    private fun openDetail(intent: Intent): ProgramDetailActivity =
        Robolectric.buildActivity(ProgramDetailActivity::class.java, intent).let(local::closeAfter).setup().get()

    @Test
    fun aProgramOfTheGuideOpensItsDetailWithTheServersProgram() {
        local.server.put("prismav2/broadcasts", """{"data":[${broadcast(5101, 1765828800)}]}""")
        program(1765828800)
        val main = Robolectric.buildActivity(MainActivity::class.java).let(local::closeAfter).setup().get()
        idleUntil(10_000) { "Le journal de 20h" in shownTexts(main.window.decorView) }

        // The program's row in the guide's list.
        val title = find(main.window.decorView) { it is TextView && it.isShown && it.text == "Le journal de 20h" }!!
        var row: View = title
        while (row.parent !is RecyclerView) row = row.parent as View
        row.performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(ProgramDetailActivity::class.java.name, intent.component?.className)

        val detail = openDetail(intent)
        idleUntil(10_000) { "Les titres du jour." in shownTexts(detail.window.decorView) }

        val shown = shownTexts(detail.window.decorView)
        assertTrue(shown.toString(), "Le journal de 20h" in shown)
        // From the server: the synopsis, the kind and country, the other broadcast (its day, hour and channel).
        assertTrue(shown.toString(), "Les titres du jour." in shown)
        assertTrue(shown.toString(), shown.any { it.contains("France") })
        assertTrue(shown.toString(), shown.any { Regex(" à \\d\\dh\\d\\d · Canal 1").containsMatchIn(it) })
    }

    @Test
    fun settingAReminderArmsTheAlertBeforeTheBroadcast() {
        val context = RuntimeEnvironment.getApplication() as Context
        val start = System.currentTimeMillis() / 1000 + 86400
        program(start)
        // The broadcast as the guide's list has it.
        val lite = com.google.gson.Gson().fromJson(broadcast(5101, start), ProgramLite::class.java)
        val detail = openDetail(AppIntents.programLiteIntent(context, lite))
        idleUntil(10_000) { "Les titres du jour." in shownTexts(detail.window.decorView) }

        // The reminder button (the broadcast has not started), then the dialog's device reminder and its
        // delay page, confirmed with the default delay (10 minutes).
        detail.findViewById<View>(fr.playsoft.elleria.R.id.fab).performClick()
        idleUntil(10_000) { detail.supportFragmentManager.fragments.any { it is ProgramFragment } }
        val dialog = detail.supportFragmentManager.fragments.first { it is ProgramFragment } as DialogFragment
        idleUntil(10_000) { dialog.view?.findViewById<View>(fr.playsoft.elleria.R.id.button_reminder_mail) != null }
        dialog.requireView().findViewById<View>(fr.playsoft.elleria.R.id.button_reminder_mail).performClick()
        idleUntil(10_000) { dialog.view?.findViewById<View>(fr.playsoft.elleria.R.id.btnConfirm) != null }
        dialog.requireView().findViewById<View>(fr.playsoft.elleria.R.id.btnConfirm).performClick()
        // The view model arms it in the background.
        val alarms = shadowOf(context.getSystemService(AlarmManager::class.java))
        idleUntil(10_000) { alarms.peekNextScheduledAlarm() != null }

        val alarm = alarms.nextScheduledAlarm
        assertNotNull(alarm)
        assertEquals(start * 1000 - 10 * 60 * 1000, alarm!!.triggerAtTime)
        // The button now says that the reminder is set.
        idleUntil(10_000) { context.getString(fr.playsoft.elleria.R.string.reminder_enabled) in shownTexts(detail.window.decorView) }
        assertTrue(context.getString(fr.playsoft.elleria.R.string.reminder_enabled) in shownTexts(detail.window.decorView))
    }

    @Test
    fun aSignedOutUsersRatingAsksToSignInFirst() {
        val context = RuntimeEnvironment.getApplication() as Context
        program(1765828800)
        val lite = com.google.gson.Gson().fromJson(broadcast(5101, 1765828800), ProgramLite::class.java)
        val detail = openDetail(AppIntents.programLiteIntent(context, lite))
        idleUntil(10_000) { detail.findViewById<View>(fr.playsoft.elleria.R.id.btnRateContent)?.isShown == true }

        // The program has no rating yet: the card offers to rate it; four stars, sent.
        detail.findViewById<View>(fr.playsoft.elleria.R.id.btnRateContent).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = (org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog)
        (find(dialog.window!!.decorView) { it is android.widget.RatingBar } as android.widget.RatingBar).rating = 4f
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // Nobody is signed in: the sign-in screen is asked for first (the rating waits for its result).
        val signIn = shadowOf(detail).nextStartedActivityForResult
        assertNotNull(signIn)
        assertEquals("com.torvito.android.ui.TorviToActivity", signIn.intent.component?.className)
        assertNotNull(signIn.intent.getParcelableExtra<unnamed.AppSignupService>("SIGNUP_SERVICE"))
    }
}
