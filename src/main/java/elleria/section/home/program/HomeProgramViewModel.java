/*
 * Loads the programs broadcast in a time slot. loadPrograms records the period, format, timestamp
 * and one channel source, which is either a bouquet id or a custom guide, then calls load and
 * returns the shared result live data. fetchData turns that state into query parameters and
 * requests the programs. It then orders them by the custom guide or by channel within the bouquet,
 * and posts the whole response, including failed ones. getPayload joins every field that shapes
 * the request.
 */
package elleria.section.home.program;

import android.app.Application;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

import elleria.App;
import elleria.library.base.BaseViewModel;
import elleria.library.model.gson.program.ProgramLite;

import unnamed.API;
import unnamed.ApiCall;
import unnamed.ApiResponse;
import unnamed.ResultLiveData;
import unnamed.UtilsDate;

public final class HomeProgramViewModel extends BaseViewModel<ApiResponse<ArrayList<ProgramLite>>> {

    private long timestamp;
    private int formatId;
    private String period;
    private int bouquetId;
    private String customGuide;

    public HomeProgramViewModel(Application application) {
        super(application);
    }

    public final ResultLiveData loadPrograms(long id, String customGuide, int formatId, String period, long timestamp, int bouquetId, boolean errorException) {
        this.period = period;
        this.formatId = formatId;
        this.timestamp = timestamp;
        // Exactly one source is kept: a positive bouquet id, else the custom guide with bouquetId
        // -1, else bouquetId -2, which fetchData sends as the default bouquet.
        if (bouquetId > 0) {
            this.bouquetId = bouquetId;
            this.customGuide = null;
        } else if (!TextUtils.isEmpty(customGuide)) {
            this.customGuide = customGuide;
            this.bouquetId = -1;
        } else {
            this.customGuide = null;
            this.bouquetId = -2;
        }
        // Setting lastPayload to null is the only effect errorException has here.
        if (errorException)
            this.lastPayload = null;

        Long boxedId = id;
        this.load(boxedId);

        return this.result;
    }

    @Override
    public final String getClassName() {
        return String.valueOf(this.period);
    }

    @Override
    public final String getPayload() {
        // Fields are joined with dots in a fixed order, and a null guide appears as "null", e.g.
        // period prime1, bouquet 3, format 0, no guide and timestamp 1000 give
        // prime1.3.0.null.1000.
        StringBuilder builder = new StringBuilder();
        builder.append(this.period);
        builder.append(".");
        builder.append(this.bouquetId);
        builder.append(".");
        builder.append(this.formatId);
        builder.append(".");
        builder.append(this.customGuide);
        builder.append(".");
        builder.append(this.timestamp);
        return builder.toString();
    }

    @Override
    public final boolean fetchData() {
        String projection = ProgramLite.getProjection(this.getApplication());

        HashMap<String, String> params = new HashMap<String, String>();
        // Only "encemoment" asks for now; any other period sends the timestamp's date, with slot 1
        // for "prime1" and slot 2 for every other value.
        if ("encemoment".equals(this.period)) {
            params.put("date", "now");
        } else {
            params.put("date", UtilsDate.formatDateUs(this.timestamp));
            params.put("primetimeSlot", String.valueOf("prime1".equals(this.period) ? 1 : 2));
        }

        // selon une liste de chaines personnalisées
        if (TextUtils.isEmpty(this.customGuide)) {
            // ou sur un bouquet
            params.put("bouquets", this.bouquetId == -2 ? "default" : String.valueOf(this.bouquetId));
        }

        // selon un format
        if (this.formatId != 0)
            params.put("formattels", String.valueOf(this.formatId));

        // A format id of 0 adds no format filter, and a custom guide sends no bouquet, so that
        // case is narrowed by orderAndFilterByCustomGuid after the response arrives.
        ApiCall<ApiResponse<ArrayList<ProgramLite>>> callPrograms = App.getApiManager().getApiPrisma().getProgramsBroadcast(projection, params);
        ApiResponse<ArrayList<ProgramLite>> response = API.performRequestPrisma(this.app, callPrograms);

        if (response.isSuccess()) {
            ArrayList<ProgramLite> programs = response.getData();
            if (!TextUtils.isEmpty(this.customGuide))
                ProgramLite.orderAndFilterByCustomGuid(programs, this.customGuide);
            else
                ProgramLite.orderByCanalAsc(programs, this.bouquetId);
        }

        // The response is posted whether or not it succeeded; only a successful one has been
        // ordered.
        this.result.post(response);

        return response.success;
    }

}
