/*
 * Background work that brings scheduled lottery reminders in line with the reminders setting.
 * ReminderScheduler.scheduleReminders enqueues this service with an empty intent. onHandleIntent
 * then reads the enabled flag and opens the lottery database. For each draw id returned for the
 * current server date that has at least one stored reminder, it loads the draw and either
 * schedules or cancels that draw's reminder. The database is closed after the loop, whether the
 * loop succeeds or throws.
 */
package elleria.section.lottery.service;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import java.util.Date;
import java.util.List;

import elleria.section.lottery.library.model.LotteryDraw;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import unnamed.JobIntentService;
import unnamed.LotteryDatabase;
import unnamed.LotteryManager;

public final class LotteryScheduleRemindersService extends JobIntentService {
    /**
     * Shared static entry point that callers use to enqueue this work.
     */
    public static final ReminderScheduler scheduler = new ReminderScheduler((DefaultConstructorMarker) null);

    @Override
    public void onHandleIntent(@NonNull Intent intent) {
        if (intent == null) {
            Intrinsics.throwJavaNpe("Parameter specified as non-null is null: intent");
            throw null;
        }

        // Read once before the loop, so every draw in one run gets the same schedule-or-cancel
        // decision.
        boolean isEnabled = LotteryManager.INSTANCE.areRemindersEnabled(getApplicationContext());

        Object companion = LotteryDatabase.Companion;

        LotteryDatabase lotteryDatabase = new LotteryDatabase(getApplicationContext());
        SQLiteDatabase database = lotteryDatabase.openDatabase();
        try {

            // Draw ids are looked up against the server date from LotteryManager, not the device
            // clock.
            Date serverDate = LotteryManager.INSTANCE.getServerDate().getTime();

            List<String> availableDraws = lotteryDatabase.getDrawIds(serverDate, database);
            for (String drawId : availableDraws) {
                // Only draws with at least one stored reminder are touched; the rest are left
                // alone.
                if (lotteryDatabase.getReminderCount(drawId, database) > 0L) {
                    LotteryDraw lottery = lotteryDatabase.getDraw(drawId, database);
                    // A draw id whose draw cannot be loaded is skipped.
                    if (lottery != null) {
                        if (isEnabled) {
                            LotteryManager.INSTANCE.scheduleReminder(getApplicationContext(), lottery);
                        } else {
                            LotteryManager.INSTANCE.cancelReminder(getApplicationContext(), lottery);
                        }
                    }
                }
            }
        } catch (Throwable th) {
            try {
                throw th;
            } catch (Throwable th2) {
                // On failure, the database is closed with the original throwable attached, then
                // the throwable is rethrown.
                CloseableKt.closeFinally(database, th);
                throw th2;
            }
        }

        // Normal path: the database is closed with no pending exception.
        CloseableKt.closeFinally(database, null);
    }

    public static final class ReminderScheduler {

        public ReminderScheduler(DefaultConstructorMarker defaultConstructorMarker) {
        }

        public final void scheduleReminders(@NonNull Context appContext) {
            if (appContext == null) {
                Intrinsics.throwJavaNpe("Parameter specified as non-null is null: appContext");
                throw null;
            }
            // Every call uses the fixed id 1234 and an empty intent, since onHandleIntent reads
            // nothing from the intent.
            JobIntentService.enqueueWork(appContext, LotteryScheduleRemindersService.class, 1234, new Intent());
        }
    }
}
