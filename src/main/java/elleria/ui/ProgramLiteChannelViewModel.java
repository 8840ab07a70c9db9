package elleria.ui;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import elleria.App;
import elleria.library.base.BaseViewModel;
import elleria.library.model.gson.program.ProgramLite;

import unnamed.API;
import unnamed.ApiResult;
import unnamed.ResultLiveData;
import unnamed.UtilsDate;
import unnamed.hps;

public final class ProgramLiteChannelViewModel extends BaseViewModel<ApiResult<ArrayList<ProgramLite>>> {

    /**
     * since and until are in seconds; fetchData multiplies them by 1000 to get Date milliseconds.
     */
    private long since, until;
    private int channelId;

    public ProgramLiteChannelViewModel(Application application) {
        super(application);
    }

    public final ResultLiveData loadPrograms(long since, long until, int channelId) {
        this.since = since;
        this.until = until;
        this.channelId = channelId;
        BaseViewModel.reload(this);
        return this.result;
    }

    @Override
    public final String getPayload() {
        // Gives one string per channel and time range, e.g. "12.1500000000.1500086400".
        return this.channelId + "." + this.since + "." + this.until;
    }

    @Override
    public final boolean fetchData() {
        String projectionsBroadcasts = ProgramLite.getProjection((Context) this.app);
        Map<String, String> params = new HashMap<>();
        params.put("channels", String.valueOf(this.channelId));
        // Example: since 1500000000 s becomes a Date at 1500000000000 ms.
        params.put("since", UtilsDate.getDateFormatted(new Date(this.since * 1000), API.API_DATE_PATTERN));
        params.put("until", UtilsDate.getDateFormatted(new Date(this.until * 1000), API.API_DATE_PATTERN));
        hps<ApiResult<ArrayList<ProgramLite>>> callPrograms = App.getApiManager().getApiPrisma().getProgramsBroadcast(projectionsBroadcasts, params);
        ApiResult<ArrayList<ProgramLite>> programs = API.performRequestPrisma((Context) this.app, callPrograms);
        // Only a successful list is sorted by date ascending; a failure is posted unchanged.
        if (programs.isSuccessful()) {
            //noinspection ConstantConditions
            ProgramLite.orderByDateAsc(programs.getData());
        }

        this.result.postResult(programs);
        return programs.success;
    }
}
