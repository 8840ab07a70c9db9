// Stand-in for the Adotmob location SDK (com.garvaza.adotmobsdk), which no registry serves: POSTs a report (JSON) to
// the endpoint that the SDK's configuration named; a failure is dropped.
package unnamed;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class ReportSender {

    public void send(String endpoint, String payload) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(endpoint).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(payload.getBytes(StandardCharsets.UTF_8));
            }
            connection.getResponseCode();
            connection.disconnect();
        } catch (Exception e) {
            e.getMessage();
        }
    }
}
