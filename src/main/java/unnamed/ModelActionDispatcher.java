package unnamed;

import com.dalrofen.arviewer.Analytics;

/**
 * Passes the user's actions on the placed model (moved, rotated, scaled, restarted) to the
 * viewer's analytics.
 */
public final class ModelActionDispatcher {

    public enum Action {
        OBJECT_MOVED(Analytics.Event.OBJECT_MOVED),
        OBJECT_ROTATED(Analytics.Event.OBJECT_ROTATED),
        OBJECT_SCALED(Analytics.Event.OBJECT_SCALED),
        RESTARTED(Analytics.Event.RESTARTED);

        final Analytics.Event event;

        Action(Analytics.Event event) {
            this.event = event;
        }
    }

    private static final ModelActionDispatcher INSTANCE = new ModelActionDispatcher();

    public static ModelActionDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatch(Action action) {
        Analytics.instance().log(action.event);
    }
}
