package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

import elleria.App;
import elleria.AppComponent;
import elleria.AppComponentKt;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loader of the lost-password request: asks the account API (Zenbetix backend) to send a reset
 * mail to the given e-mail address. The answer has no body; success and error come from the
 * exchange. The result is kept until the loader is destroyed.
 */
public class ApiLoader extends TaskLoader<ApiResponse<ApiResponse.Empty>> {

    private final String email;

    public ApiLoader(Context context, String email) {
        super(context);
        this.email = email;
    }

    @Override
    public ApiResponse<ApiResponse.Empty> loadInBackground() {
        AppComponent component = AppComponentKt.component(App.get());
        // The answer has no body, which the JSON converter can't read: the request that Retrofit
        // builds is run on the app's HTTP client and only its status is kept.
        Request request = component.api().getResetPassword(email).request();
        ApiResponse<ApiResponse.Empty> response = new ApiResponse<>();
        try (Response answer = component.converter().newCall(request).execute()) {
            response.code = answer.code();
            response.success = answer.isSuccessful();
            if (!response.success) {
                response.message = answer.message();
                String body = answer.body() != null ? answer.body().string() : "";
                response.error = body.isEmpty() ? "HTTP " + answer.code() : body;
            }
        } catch (IOException e) {
            Log.w("ApiLoader", "password reset failed: " + request.url(), e);
            response.error = e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
        }
        return response;
    }
}
