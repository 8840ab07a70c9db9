package elleria.section.sport.library.viewmodel;

import android.app.Application;

import elleria.library.base.BaseViewModel;

import unnamed.API;
import unnamed.ApiResponse;
import unnamed.Intrinsics;
import unnamed.JsonElement;
import unnamed.JsonObject;
import unnamed.Section;
import unnamed.SportSection;

/**
 * Fetches the live HTML for one broadcast and posts the body string as the result.
 */
public final class HTMLLiveViewModel extends BaseViewModel<String> {
    public HTMLLiveViewModel(Application application) {
        super(application);
        Intrinsics.checkParameterIsNotNull(application, "application");
    }
    private int broadcastId;

    @Override
    public final String getPayload() {
        return String.valueOf(broadcastId);
    }

    @Override
    public final boolean fetchData() {
        boolean fetched = false;
        Section section = app.getSectionManager().getSection("sport");
        // Only a SportSection exposes the sport API; any other section, or none, ends with false
        // and posts nothing.
        SportSection sportSection = (SportSection) (!(section instanceof SportSection) ? null : section);
        if (sportSection != null) {
            Application application = getApplication();
            Intrinsics.checkExpressionValueIsNotNull(application, "getApplication<Application>()");
            ApiResponse response = API.performRequest(application.getApplicationContext(), sportSection.getApi().getHtmlLive(broadcastId));
            Intrinsics.checkExpressionValueIsNotNull(response, "API.performRequest(getAp…getHtmlLive(broadcastId))");
            boolean success = response.isSuccess();
            // A failed request returns false and leaves the result untouched.
            if (success) {
                Object data = response.Data;
                Intrinsics.checkExpressionValueIsNotNull(data, "response.Data");
                // JSON that is not an object, such as an array, counts as not fetched.
                if (((JsonElement) data) instanceof JsonObject) {
                    Object responseData = response.Data;
                    Intrinsics.checkExpressionValueIsNotNull(responseData, "response.Data");
                    JsonElement body = ((JsonElement) responseData).getAsJsonObject().get("body");
                    // A response object without a body key posts nothing and returns false.
                    if (body != null) {
                        result.post(body.getAsString());
                        fetched = true;
                    }
                }
            }
        }
        return fetched;
    }
}
