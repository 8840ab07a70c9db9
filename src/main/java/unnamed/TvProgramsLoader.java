package unnamed;

import android.content.Context;
import android.text.TextUtils;

import androidx.loader.content.AsyncTaskLoader;

import org.koin.core.context.GlobalContext;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import elleria.library.api.APIPrismaService;
import elleria.library.model.gson.program.ProgramLite;

/**
 * Programs of the evening of one day (the television home's day cards), for the default bouquets,
 * ordered by channel then time as the server sends them. timestamp is in seconds.
 */
public class TvProgramsLoader extends AsyncTaskLoader<List<ProgramLite>> {

    private final long timestamp;

    public TvProgramsLoader(Context context, long timestamp) {
        super(context);
        this.timestamp = timestamp;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public List<ProgramLite> loadInBackground() {
        return loadEvening(getContext(), timestamp);
    }

    /** The evening (20:30 to 23:00) of the day of time (seconds); empty when the request fails. */
    static List<ProgramLite> loadEvening(Context context, long time) {
        long since = HomeLoader.eveningStart(time);
        List<ProgramLite> programs = loadBroadcasts(context, since, since + 150 * 60);
        return programs != null ? programs : new ArrayList<>();
    }

    /** Broadcasts of the default bouquets between since and until (seconds); null on failure. */
    static List<ProgramLite> loadBroadcasts(Context context, long since, long until) {
        APIPrismaService service = GlobalContext.INSTANCE.get().get(
                kotlin.jvm.JvmClassMappingKt.getKotlinClass(APIPrismaService.class), null, null);
        Map<String, String> params = new HashMap<>();
        params.put("since", DateFormatter.getDateFormattedUTC(new Date(since * 1000L), API.API_DATE_PATTERN));
        params.put("until", DateFormatter.getDateFormattedUTC(new Date(until * 1000L), API.API_DATE_PATTERN));
        params.put("bouquets", "default");
        String projection = ProgramLite.getProjection(context);
        PrismaResponse<ArrayList<ProgramLite>> resource = RequestHelper.performRequestPrisma(context,
                service.getProgramsBroadcast(projection, params));
        if (!resource.isSuccess() || resource.getData() == null) {
            return null;
        }
        return resource.getData();
    }
}
