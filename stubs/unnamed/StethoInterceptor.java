// Stand-in for Stetho's OkHttp interceptor (Facebook's network inspector, which shows the app's
// requests in a desktop browser's developer tools), which no registry serves. With no inspector
// to report to, it hands each request on unchanged.
package unnamed;

import android.content.Context;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class StethoInterceptor implements Interceptor {

    public StethoInterceptor(Context context) {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
