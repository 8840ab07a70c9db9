package unnamed;

import com.dalrofen.arviewer.Analytics;

import okhttp3.OkHttpClient;

/**
 * The AR viewer's session reporter: closing the viewer sends the session's duration and travelled
 * distance to baseUrl (/ar-duration-session/ID/SECONDS, /ar-traveled-distance/ID/METRES).
 */
public class SessionReporter implements Analytics.Reporter {
    public final OkHttpClient client;
    public final String baseUrl;
    public final String sessionId;

    public SessionReporter(OkHttpClient client, String baseUrl, String sessionId) {
        this.client = client;
        this.baseUrl = baseUrl;
        this.sessionId = sessionId;
    }
}
