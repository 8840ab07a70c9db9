package com.dalrofen.arviewer;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The AR viewer's own analytics (not the app's screen tracker): the steps of a viewing session
 * are logged here, and a host may attach a Reporter that receives the session's figures on close.
 */
public final class Analytics {

    public enum Event {
        STARTED,
        ARCORE_INSTALL_REQUESTED,
        ARCORE_INSTALL_DENIED,
        CAMERA_ACCESS_AUTHORIZED,
        CAMERA_ACCESS_DENIED,
        STORAGE_ACCESS_AUTHORIZED,
        STORAGE_ACCESS_DENIED,
        OBJECT_LOADED,
        PLANE_DETECTED,
        OBJECT_PLACED,
        OBJECT_MOVED,
        OBJECT_ROTATED,
        OBJECT_SCALED,
        RESTARTED,
        SNAPSHOT_CAPTURED,
        VIDEO_CAPTURE_BEGIN,
        VIDEO_CAPTURE_ENDED
    }

    /** Where a session's figures go (see SessionReporter). */
    public interface Reporter {
    }

    private static final Analytics INSTANCE = new Analytics();

    public Reporter reporter = null;
    private boolean enabled = true;
    private final List<Event> events = new ArrayList<>();

    public static Analytics instance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void log(Event event) {
        synchronized (events) {
            events.add(event);
        }
        Log.d("ARViewer", event.name());
    }

    /** The events logged since the process started, oldest first. */
    public List<Event> getEvents() {
        synchronized (events) {
            return Collections.unmodifiableList(new ArrayList<>(events));
        }
    }
}
