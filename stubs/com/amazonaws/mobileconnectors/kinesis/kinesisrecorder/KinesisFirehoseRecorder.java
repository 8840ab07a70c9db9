// Stand-in for the AWS Mobile SDK's Kinesis Firehose recorder (com.amazonaws:aws-android-sdk-kinesis),
// which no registry serves (2.16.13, 2.19.1, 2.22.6, 2.73.0, 2.77.0 and the probe lists' versions fail;
// aws-android-sdk-core, which it stands on, is served and used). Only the members that the proximity
// SDK calls: saveRecord keeps each record in a file of the recorder's directory, submitAllRecords posts
// the kept records, stream by stream, to the endpoint of the local replacement server
// (BASE/lorveria/firehose/STREAM, BASE from the system property elleria.api.base, as the app's
// ApiHosts) and drops those that it took; without that setting nothing is sent and the records stay.
// No run reaches Amazon's hosts.
package com.amazonaws.mobileconnectors.kinesis.kinesisrecorder;

import android.text.TextUtils;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.regions.Regions;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class KinesisFirehoseRecorder {
    static final String ENDPOINT_PROPERTY = "elleria.api.base";
    private static final String RECORDS_FILE = "kinesis_firehose_records";

    private final File file;

    public KinesisFirehoseRecorder(File directory, Regions region, AWSCredentialsProvider credentialsProvider) {
        if (directory == null) throw new IllegalArgumentException("A directory is required");
        directory.mkdirs();
        this.file = new File(directory, RECORDS_FILE);
    }

    /** Keeps one record for the stream (one line: stream, tab, record without line breaks). */
    public synchronized void saveRecord(String data, String streamName) {
        if (data == null || streamName == null) return;
        try (OutputStream out = new FileOutputStream(file, true)) {
            String line = streamName + "\t" + data.replace('\n', ' ').replace('\r', ' ') + "\n";
            out.write(line.getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
        }
    }

    /** Sends the kept records, each stream's as one JSON array; those of a failed stream stay. */
    public synchronized void submitAllRecords() {
        String base = System.getProperty(ENDPOINT_PROPERTY);
        if (base == null || base.isEmpty() || !file.exists()) return;
        while (base.endsWith("/")) base = base.substring(0, base.length() - 1);
        Map<String, List<String>> byStream = new LinkedHashMap<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int tab = line.indexOf('\t');
                if (tab <= 0) continue;
                String stream = line.substring(0, tab);
                if (!byStream.containsKey(stream)) byStream.put(stream, new ArrayList<String>());
                byStream.get(stream).add(line.substring(tab + 1));
            }
        } catch (IOException e) {
            return;
        }
        StringBuilder kept = new StringBuilder();
        for (Map.Entry<String, List<String>> entry : byStream.entrySet()) {
            String body = "[" + TextUtils.join(",", entry.getValue()) + "]";
            if (!post(base + "/lorveria/firehose/" + encode(entry.getKey()), body)) {
                for (String record : entry.getValue()) kept.append(entry.getKey()).append('\t').append(record).append('\n');
            }
        }
        try (OutputStream out = new FileOutputStream(file, false)) {
            out.write(kept.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (IOException e) {
            return value;
        }
    }

    private static boolean post(String url, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            return code >= 200 && code < 300;
        } catch (IOException e) {
            return false;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
