/*
 * Extends j around object a: b takes a delay from a.g.q(a.f), and a non-negative delay sets a.c_3
 * to its due uptime and, when the shown checks pass, reschedules this task on a.a.
 */
package pl.droidsonroids.gif;

import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

class i extends j {
    i(a drawable) {
        super(drawable);
    }

    @Override
    public void b() {
        final long delay = a.g.q(a.f);

        if (delay >= 0) {
            a.c_3 = SystemClock.uptimeMillis() + delay;

            if (a.isVisible() && a.b && !a.l) {
                a.a.remove(this);
                a.p = a.a.schedule(this, delay, TimeUnit.MILLISECONDS);
            }

            if (!a.h.isEmpty() && a.b() == a.g.i() - 1) {
                a.m.sendEmptyMessageAtTime(a.c(), a.c_3);
            }
        } else {
            // A negative delay stops the animation.
            a.c_3 = Long.MIN_VALUE;
            a.b = false;
        }

        if (a.isVisible() && !a.m.hasMessages(-1)) {
            // Time 0 is already past, so this message is handled without waiting.
            a.m.sendEmptyMessageAtTime(-1, 0);
        }
    }
}
