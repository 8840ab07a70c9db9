/*
 * Fetches one channel's broadcast programs over a time window. loadPrograms stores the channel and
 * window, triggers a reload and returns the result holder. fetchData builds the request from those
 * fields and sorts a successful list by date, oldest first. It then posts the whole response,
 * whether it succeeded or not.
 */
package elleria.ui;

import android.app.Application;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import elleria.App;
import elleria.library.base.BaseViewModel;
import elleria.library.model.gson.program.ProgramLite;

import retrofit2.Call;
import unnamed.API;
import unnamed.DateFormatter;
import unnamed.RequestHelper;
import unnamed.PrismaResponse;
import unnamed.ResultHolder;

public final class ProgramLiteChannelViewModel extends BaseViewModel<PrismaResponse<List<ProgramLite>>> {

    private long since, until;
    private int channelId;

    public ProgramLiteChannelViewModel(Application application) {
        super(application);
    }

    public final ResultHolder<PrismaResponse<List<ProgramLite>>> loadPrograms(long since, long until, int channelId) {
        this.since = since;
        this.until = until;
        this.channelId = channelId;
        BaseViewModel.reload(this);
        return getResult();
    }

    public final boolean isLoading() {
        return getLoading();
    }

    @Override
    public final String getPayload() {
        // Joins the three inputs with dots, so any change to one of them gives a different string.
        // For example, channel 12 with since 100 and until 200 gives "12.100.200".
        return this.channelId + "." + this.since + "." + this.until;
    }

    @Override
    public final boolean fetchData() {
        String projectionsBroadcasts = ProgramLite.getProjection(getApp());
        Map<String, String> params = new HashMap<>();
        params.put("channels", String.valueOf(this.channelId));
        // since and until are seconds, and multiplying by 1000 gives the milliseconds Date
        // expects, so 1500 becomes 1500000. Both times are then formatted in UTC with the API's
        // date pattern.
        params.put("since", DateFormatter.getDateFormattedUTC(new Date(this.since * 1000), API.API_DATE_PATTERN));
        params.put("until", DateFormatter.getDateFormattedUTC(new Date(this.until * 1000), API.API_DATE_PATTERN));
        Call<PrismaResponse<ArrayList<ProgramLite>>> callPrograms = App.getApiManager().getApiPrisma().getProgramsBroadcast(projectionsBroadcasts, params);
        PrismaResponse<ArrayList<ProgramLite>> programs = RequestHelper.performRequestPrisma(getApp(), callPrograms);
        if (programs.isSuccess()) {
            //noinspection ConstantConditions
            ProgramLite.orderByDateAsc(programs.getData());
        }

        // The raw cast lets the ArrayList-typed response go into the holder typed for a List.
        // Failed responses are posted too, so observers receive the error as well.
        getResult().postValue((PrismaResponse) programs);
        return programs.success;
    }
}
