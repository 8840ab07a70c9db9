/*
 * Each run clears the app cache and the guide database, then returns 0. The no-argument a() runs
 * the superclass's handling first and then asks AutoCleanScheduler to schedule the task again.
 */
package elleria.services;

import android.content.Context;

import elleria.library.databases.GuideDb;

import unnamed.AutoCleanScheduler;
import unnamed.CacheCleaner;
import unnamed.enm;
import unnamed.ens;

public final class AutoCleanPerodicTask extends enm {

    @Override
    public final int a(ens params) {
        CacheCleaner.clean((Context) this, true);
        new GuideDb((Context) this).clean();
        return 0;
    }

    @Override
    public final void a() {
        super.a();
        AutoCleanScheduler.schedule((Context) this);
    }

    public static final AutoCleanScheduler companion = new AutoCleanScheduler((byte) 0);
}
