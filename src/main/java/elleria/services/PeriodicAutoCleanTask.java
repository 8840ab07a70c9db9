/*
 * Runs a background clean of cached data and the guide database, and keeps that clean on a
 * periodic schedule. When the task service initializes its tasks, onInitializeTasks calls
 * Scheduler.scheduleAutoClean, which builds a PeriodicTask bound to this service class and hands
 * it to the TaskScheduler singleton for the given context. Each time that task fires, onRunTask
 * first runs CacheCleaner.clean and then opens a GuideDb and cleans it. onRunTask returns 0 in
 * every case.
 */
package elleria.services;

import android.content.Context;

import com.google.android.gms.gcm.PeriodicTask;
import com.google.android.gms.gcm.Task;

import elleria.library.databases.GuideDb;

import unnamed.BaseTaskService;
import unnamed.CacheCleaner;
import unnamed.NullChecks;
import unnamed.TaskParams;
import unnamed.TaskScheduler;

/**
 * Periodic task that cleans up the local guide data.
 */

public final class PeriodicAutoCleanTask extends BaseTaskService {

    /**
     * Shared Scheduler instance; scheduleAutoClean is static, so this file's own code calls it
     * through the class instead.
     */
    public static final Scheduler Companion = new Scheduler((byte) 0);

    /**
     * Runs the clean up.
     *
     * @param taskParams the params for this task.
     * @return always 0
     */
    @Override
    public int onRunTask(TaskParams taskParams) {
        Context context = this;
        // The cache is cleaned before the guide database is opened, so both steps run in order
        // within one task run.
        CacheCleaner.clean(context, true);
        GuideDb guideDb = new GuideDb(context);
        guideDb.clean();
        // The same result code is returned whether or not either clean changed anything.
        return 0;
    }

    /**
     * Schedules the periodic clean again.
     */
    @Override
    public void onInitializeTasks() {
        // Base initialization runs first, then the periodic task is re-registered, so the schedule
        // is restored each time the service's tasks are initialized.
        super.onInitializeTasks();
        Context context = this;
        Scheduler.scheduleAutoClean(context);
    }

    public static final class Scheduler {
        private Scheduler() {
        }

        /**
         * The byte argument is ignored; this only delegates to the private constructor.
         */
        public Scheduler(byte marker) {
            this();
        }


        public static void scheduleAutoClean(Context context) {
            NullChecks.checkParameterNotNull(context, "context");
            // The builder chain ends with the class of this service, so the scheduler starts
            // PeriodicAutoCleanTask when the task fires; d() produces the finished task.
            PeriodicTask task = new PeriodicTask.Builder().a("AutoCleanPerodicTask").a(1036800L).b(43200L).b().a(2).a().c().a(PeriodicAutoCleanTask.class).d();
            TaskScheduler scheduler = TaskScheduler.getInstance(context);
            PeriodicTask scheduledTask = task;
            scheduler.schedule((Task) scheduledTask);
        }
    }

}
