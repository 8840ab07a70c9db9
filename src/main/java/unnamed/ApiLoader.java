package unnamed;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import elleria.App;
import elleria.AppComponentKt;

/**
 * Loader of the lost-password request: asks the account API (Zenbetix backend) to send a reset
 * mail to the given e-mail address. The answer has no body; success and error come from the
 * exchange. The result is kept until the loader is destroyed.
 */
public class ApiLoader extends AsyncTaskLoader<ApiResponse<ApiResponse.Empty>> {

    private final String email;

    private ApiResponse<ApiResponse.Empty> result;

    public ApiLoader(Context context, String email) {
        super(context);
        this.email = email;
    }

    @Override
    protected void onStartLoading() {
        if (result != null) {
            deliverResult(result);
        } else {
            forceLoad();
        }
    }

    @Override
    public ApiResponse<ApiResponse.Empty> loadInBackground() {
        ApiResponse<ApiResponse.Empty> response = API.performRequest(getContext(),
                AppComponentKt.component(App.get()).api().getResetPassword(email));
        // A reset answered with an empty body (no converter output) is still a success.
        if (!response.success && response.code >= 200 && response.code < 300) {
            response.success = true;
            response.error = null;
        }
        result = response;
        return response;
    }

    @Override
    protected void onReset() {
        super.onReset();
        result = null;
    }
}
