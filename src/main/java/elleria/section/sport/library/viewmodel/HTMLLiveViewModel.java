/*
 * Loads an HTML live page for a broadcast through the registered "sport" section and exposes its
 * body string through the base class's result holder. loadHtmlLive stores the broadcast id before
 * calling load, and both getPayload and fetchData read that stored id, so the id must be set
 * first. fetchData returns true and posts a value only when the sport section exists, the request
 * succeeds, the response is a JSON object and it has a "body" member. Every other case returns
 * false and posts nothing.
 */
package elleria.section.sport.library.viewmodel;

import android.app.Application;

import elleria.library.base.BaseViewModel;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import kotlin.jvm.internal.Intrinsics;
import unnamed.API;
import unnamed.ApiResponse;
import unnamed.ResultHolder;
import unnamed.SectionRegistry;
import unnamed.SnackbarHelper;
import unnamed.SportSectionProvider;

public final class HTMLLiveViewModel extends BaseViewModel<String> {
    public HTMLLiveViewModel(Application application) {
        super(application);
        Intrinsics.checkParameterIsNotNull(application, "application");
    }
    private int broadcastId;

    /**
     * The stored id replaces any earlier one, so overlapping calls share the most recent id.
     */
    public final ResultHolder<String> loadHtmlLive(int broadcastId) {
        this.broadcastId = broadcastId;
        load(null);
        return getResult();
    }

    @Override
    public final String getPayload() {
        // Turns the id into text: broadcast 42 gives "42".
        return String.valueOf(broadcastId);
    }

    @Override
    public final boolean fetchData() {
        boolean fetched = false;
        SectionRegistry.SectionComponent section = SnackbarHelper.resolveDependency(getApp(), SectionRegistry.class).getSection("sport");
        // A missing section, or a section of another type, becomes null here, and fetchData then
        // returns false.
        SportSectionProvider sportSection = (SportSectionProvider) (!(section instanceof SportSectionProvider) ? null : section);
        if (sportSection != null) {
            Application application = getApplication();
            Intrinsics.checkExpressionValueIsNotNull(application, "getApplication<Application>()");
            ApiResponse response = API.performRequest(application.getApplicationContext(), sportSection.createData().getHtmlLive(broadcastId));
            Intrinsics.checkExpressionValueIsNotNull(response, "API.performRequest(getAp…getHtmlLive(broadcastId))");
            if (response.isSuccess()) {
                Object data = response.data;
                Intrinsics.checkExpressionValueIsNotNull(data, "response.Data");
                // A successful response whose data is a JSON array or a primitive skips the lookup
                // and yields false.
                if (((JsonElement) data) instanceof JsonObject) {
                    Object responseData = response.data;
                    Intrinsics.checkExpressionValueIsNotNull(responseData, "response.Data");
                    JsonElement body = ((JsonElement) responseData).getAsJsonObject().get("body");
                    if (body != null) {
                        // Gson's getAsString expects a primitive body (or an array with one
                        // element). Other shapes throw instead of returning false.
                        getResult().postValue(body.getAsString());
                        fetched = true;
                    }
                }
            }
        }
        return fetched;
    }
}
