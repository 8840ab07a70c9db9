package unnamed

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import elleria.R
import elleria.section.lottery.library.model.LotteryDraw
import elleria.section.lottery.library.model.LotteryGridLite
import elleria.section.lottery.library.model.LotteryDrawState
import elleria.section.lottery.library.model.LotteryFirebaseConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.google.gson.JsonParseException
import elleria.section.lottery.library.model.LotteryPrize
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.Calendar
import java.util.Date

/**
 * The lottery's state and settings: the server clock, the reminders of the draws that the player
 * took part in (an alarm at the draw's time, then a notification).
 */
object LotteryManager {

    private const val PREFERENCES = "lottery"
    private const val KEY_REMINDERS_ENABLED = "reminders_enabled"
    const val ACTION_REMINDER = "fr.playsoft.elleria.action.LOTTERY_REMINDER"
    const val EXTRA_DRAW_ID = "extra_draw_id"
    const val EXTRA_DRAW_DATE = "extra_draw_date"
    private const val CHANNEL_ID = "lottery_reminders"

    /** Server time minus device time, in milliseconds, as last read from the server's date. */
    @Volatile
    var serverTimeOffset: Long = 0L

    /** The date of the next draw, when one is known. */
    @Volatile
    var nextDraw: LotteryDraw? = null

    fun now(): Long = System.currentTimeMillis() + serverTimeOffset

    /** The current time on the server's clock. */
    fun getServerDate(): Calendar = Calendar.getInstance().apply { timeInMillis = now() }

    /** Reminders are due for the draws from this date on: the next draw's, or the server's now. */
    fun nextDrawDate(): Date {
        val serverNow = getServerDate().time
        val drawDate = nextDraw?.date
        return if (drawDate != null && drawDate.after(serverNow)) drawDate else serverNow
    }

    fun areRemindersEnabled(context: Context): Boolean =
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(KEY_REMINDERS_ENABLED, true)

    fun setRemindersEnabled(context: Context, enabled: Boolean) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
            .putBoolean(KEY_REMINDERS_ENABLED, enabled).apply()
    }

    /** Exact alarms need the user's permission from Android 12 on. */
    fun shouldScheduleExact(context: Context): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return true
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        return alarmManager.canScheduleExactAlarms()
    }

    fun scheduleReminder(context: Context, draw: LotteryDraw) {
        if (shouldScheduleExact(context)) scheduleExact(context, draw) else scheduleInexact(context, draw)
    }

    fun scheduleExact(context: Context, draw: LotteryDraw) {
        val pendingIntent = reminderIntent(context, draw) ?: return
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, reminderTime(draw), pendingIntent)
    }

    fun scheduleInexact(context: Context, draw: LotteryDraw) {
        val pendingIntent = reminderIntent(context, draw) ?: return
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, reminderTime(draw), pendingIntent)
    }

    fun cancelReminder(context: Context, draw: LotteryDraw) {
        val pendingIntent = reminderIntent(context, draw) ?: return
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(pendingIntent)
        pendingIntent.cancel()
    }

    /** The draw's time on the device's clock (the draw's date is on the server's). */
    private fun reminderTime(draw: LotteryDraw): Long = (draw.date?.time ?: 0L) - serverTimeOffset

    /** One alarm a draw: the draw id's hash is the request code; a draw without id gets none. */
    private fun reminderIntent(context: Context, draw: LotteryDraw): PendingIntent? {
        val id = draw.id ?: return null
        val intent = Intent(context, ReminderReceiver::class.java)
            .setAction(ACTION_REMINDER)
            .putExtra(EXTRA_DRAW_ID, id)
            .putExtra(EXTRA_DRAW_DATE, draw.date?.time ?: 0L)
        return PendingIntent.getBroadcast(
            context, id.hashCode(), intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /** The draw being played: the one the player's grids go to, with its number and date as shown. */
    class DrawState {
        @Volatile
        var draw: LotteryDraw? = null

        /** The draw's number (its id, when it is one), 0 when unknown. */
        val drawNumber: Int
            get() = draw?.id?.toIntOrNull() ?: 0

        /** The draw's date as the screens write it ("15/12 à 20h30"), empty when unknown. */
        val drawDate: String
            get() = draw?.date?.let { SimpleDateFormat("dd/MM 'à' HH'h'mm", Locale.FRANCE).format(it) } ?: ""
    }

    @JvmField
    val drawState = DrawState()

    /** A request of the section is running (a grid being posted). */
    @Volatile
    var isLoading: Boolean = false
        private set

    fun setLoading(loading: Boolean) {
        isLoading = loading
    }

    fun hasDraw(): Boolean = drawState.draw != null

    /**
     * Milliseconds that have to pass from now (the server's clock) to the draw's time: negative
     * once it is past. Grids are taken until a minute before the draw.
     */
    fun elapsedSince(draw: LotteryDraw): Long = (draw.date?.time ?: 0L) - now()

    /**
     * Keeps a draw that the player took part in, with its grids: stored for the draws' list, made
     * the draw being played, and its reminder set when the player wants reminders.
     */
    fun saveDraw(context: Context, draw: LotteryDraw) {
        LotteryDatabase(context).use { it.saveDraw(draw) }
        drawState.draw = draw
        if (areRemindersEnabled(context) && draw.date?.after(getServerDate().time) == true) {
            scheduleReminder(context, draw)
        }
    }

    /** Grids the player already stored for the draw. */
    fun countGrids(context: Context, drawId: String): Long =
        LotteryDatabase(context).use { helper -> helper.openDatabase().use { helper.getReminderCount(drawId, it) } }

    /**
     * Whether the player had stored a grid for the draw being played before the last one: the
     * push opt-in is only offered on a draw's first grid.
     */
    fun isGridSaved(context: Context): Boolean {
        val id = drawState.draw?.id ?: return false
        return countGrids(context, id) > 1
    }

    /**
     * The rules of a grid before it is sent, as the draw's config sets them: as many different
     * numbers (1 to totalNumbers) and icons (1 to totalIcons) as it asks for, a draw still open
     * and no more grids than a player may play. Returns the message of the first rule broken,
     * or null for a good grid.
     */
    fun checkGrid(context: Context, grid: LotteryGridLite, draw: LotteryDraw): String? {
        val config = draw.config
        if (draw.isDone || (draw.date?.before(getServerDate().time) == true)) {
            return context.getString(R.string.lottery_grid_closed)
        }
        if (config != null) {
            if (!isValidPick(grid.numbers, config.selectableNumbers, config.totalNumbers)) {
                return context.getString(R.string.lottery_grid_numbers, config.selectableNumbers, config.totalNumbers)
            }
            if (config.selectableIcons > 0 && !isValidPick(grid.icons, config.selectableIcons, config.totalIcons)) {
                return context.getString(R.string.lottery_grid_icons, config.selectableIcons, config.totalIcons)
            }
            val drawId = draw.id
            if (config.gridsByPlayer > 0 && drawId != null && countGrids(context, drawId) >= config.gridsByPlayer + state.remainingExtraGrids) {
                return context.getString(R.string.lottery_grid_limit, config.gridsByPlayer)
            }
        }
        return null
    }

    private fun isValidPick(values: IntArray?, count: Int, total: Int): Boolean =
        values != null && values.size == count && values.distinct().size == count && values.all { it in 1..total }

    /**
     * The best prize that one of the draw's grids wins: each prize asks for a number of the
     * winning numbers and of the winning icons on one grid; the best is the one of lowest rank
     * among those won. A grid that the server already gave a prize keeps it. Null before the
     * draw is done, or when no grid wins.
     */
    fun findPrize(draw: LotteryDraw): LotteryPrize? {
        if (!draw.isDone) return null
        val winningNumbers = draw.winningNumbers?.toSet().orEmpty()
        val winningIcons = draw.winningIcons?.toSet().orEmpty()
        var best: LotteryPrize? = null
        for (grid in draw.grids.orEmpty()) {
            val won = grid.prize ?: run {
                val numbers = grid.numbers?.count { it in winningNumbers } ?: 0
                val icons = grid.icons?.count { it in winningIcons } ?: 0
                draw.prizes.orEmpty()
                    .filter { numbers >= it.neededNumbers && icons >= it.neededIcons }
                    .minByOrNull { it.rank }
            } ?: continue
            if (best == null || won.rank < best.rank) {
                best = won
                won.gridId = won.gridId ?: grid.id
                won.drawId = won.drawId ?: draw.id
            }
        }
        return best
    }

    /** The player's lottery state, as LotteryDrawStateLoader last read it. */
    @JvmField
    val state = LotteryDrawState()

    fun getState(): LotteryDrawState = state

    /** The draw open to grids: the screens' current draw and the reminders' next one. */
    fun setCurrentDraw(draw: LotteryDraw?) {
        state.currentDraw = draw
        nextDraw = draw
        if (draw != null) drawState.draw = draw
    }

    /** The state is ready to use: the reminders of the stored draws are set again. */
    fun initialize(context: Context) {
        state.isInitialized = true
        if (areRemindersEnabled(context)) {
            LotteryDatabase(context).use { helper ->
                helper.openDatabase().use { db ->
                    helper.getDrawIds(getServerDate().time, db).forEach { id -> helper.getDraw(id, db)?.let { scheduleReminder(context, it) } }
                }
            }
        }
    }

    @JvmOverloads
    fun markOnboardingSeen(context: Context, seen: Boolean = true) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(KEY_ONBOARDING_SEEN, seen).apply()
    }

    fun isOnboardingSeen(context: Context): Boolean =
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(KEY_ONBOARDING_SEEN, false)

    /**
     * Whether the player may play a grid now: a current draw still open, and fewer grids stored
     * for it than a player may play (the config's grids, plus the extra grids left).
     */
    fun canPlay(context: Context): Boolean {
        val draw = state.currentDraw ?: return false
        if (draw.isDone || draw.date?.after(getServerDate().time) != true) return false
        val allowed = draw.config?.gridsByPlayer ?: 0
        if (allowed <= 0) return true
        val played = draw.id?.let { countGrids(context, it) } ?: 0L
        return played < allowed + state.remainingExtraGrids
    }

    /** The lottery's remote config (its onboarding texts...), from the "lottery" key; its defaults without one. */
    fun getConfig(): LotteryFirebaseConfig {
        val json = try {
            FirebaseRemoteConfig.getInstance().getString(CONFIG_KEY)
        } catch (e: RuntimeException) {
            null
        }
        val parsed = if (json.isNullOrBlank()) null else try {
            Gson().fromJson(json, LotteryFirebaseConfig::class.java)
        } catch (e: JsonParseException) {
            null
        }
        return parsed ?: LotteryFirebaseConfig()
    }

    private const val KEY_ONBOARDING_SEEN = "onboarding_seen"
    const val CONFIG_KEY = "lottery"

    /** The player went through the lottery's onboarding (the lottery's sign-up). */
    fun isLoggedIn(context: Context): Boolean = isOnboardingSeen(context)

    /** The player's state still has to be read from the server before the main screen shows it. */
    fun isReady(context: Context): Boolean = !state.isLoaded

    /** The player's tickets: the grids played whose draw is still to come. */
    class TicketInfo(val ticketCount: Int)

    fun getTicketInfo(): TicketInfo =
        TicketInfo(state.draws.filter { !it.isDone }.sumOf { it.grids?.size ?: 0 })

    /** The ids of the draws whose result the player has seen. */
    fun markDrawAsShown(context: Context, drawId: String) {
        val prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        val shown = prefs.getStringSet(KEY_SHOWN_DRAWS, emptySet())!!.toMutableSet()
        shown.add(drawId)
        prefs.edit().putStringSet(KEY_SHOWN_DRAWS, shown).apply()
    }

    private const val KEY_SHOWN_DRAWS = "shown_draws"

    /** Posts the reminder of a draw when its alarm goes off; the notification opens the app. */
    class ReminderReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent?.action != ACTION_REMINDER) return
            val drawId = intent.getStringExtra(EXTRA_DRAW_ID) ?: return
            if (!areRemindersEnabled(context)) return
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(
                    NotificationChannel(
                        CHANNEL_ID, context.getString(R.string.lottery_reminder_channel),
                        NotificationManager.IMPORTANCE_DEFAULT
                    )
                )
            }
            // The notification opens the draw live (LotteryShowDrawActivity), the stored draw with
            // the player's grids when there is one.
            val draw = LotteryDatabase(context).use { it.getDraw(drawId) } ?: LotteryDraw().apply {
                id = drawId
                date = Date(intent.getLongExtra(EXTRA_DRAW_DATE, 0L))
            }
            val open = LotteryScreens.showDraw.createIntent(context)
                .putExtra("extra_draw", draw)
                .putExtra("extra_from_live", true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val contentIntent = PendingIntent.getActivity(
                context, drawId.hashCode(), open,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
            val notification = NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(context.getString(R.string.lottery_reminder_title))
                .setContentText(context.getString(R.string.lottery_reminder_text))
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build()
            manager.notify(drawId.hashCode(), notification)
        }
    }
}
