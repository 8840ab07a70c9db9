package unnamed;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * The user's boxes (GET /boxes), kept in memory for the box screens, which edit the list in place
 * after a save or a delete. Null until loaded: the first request starts the load, and the lists
 * learn that it is done from the local broadcast "action_boxlist_change".
 */
public class BoxStore {

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private static ArrayList<Box> boxes;

    private static boolean loading;

    public static synchronized ArrayList<Box> getBoxes(final Context context) {
        if (boxes == null && !loading) {
            loading = true;
            final Context appContext = context.getApplicationContext();
            executor.execute(() -> load(appContext));
        }
        return boxes;
    }

    private static void load(Context context) {
        ApiResponse<ArrayList<Box>> response;
        try {
            response = API.performRequest(context,
                    ProvidersModule.service().getBoxes(API.build(context, false)));
        } catch (RuntimeException e) {
            // no API client (the app is closing): the next request loads again
            response = new ApiResponse<>();
        }
        synchronized (BoxStore.class) {
            loading = false;
            if (response.success && response.data != null) {
                boxes = response.data;
            }
        }
        if (response.success) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("action_boxlist_change"));
        }
    }
}
