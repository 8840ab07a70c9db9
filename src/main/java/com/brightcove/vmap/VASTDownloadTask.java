/*
 * Downloads a VAST document as text on an AsyncTask worker thread and hands it to
 * VMAPComponent.processVAST on the main thread. Only the first URL given to execute is fetched.
 * Any exception is logged and swallowed, including the one HttpURLConnection.getInputStream throws
 * for a 4xx or 5xx status. So processVAST receives null for a failed download and a string,
 * possibly empty, for a successful one.
 */
package com.brightcove.vmap;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * This class provides an asynchronous way download VAST.
 */
public class VASTDownloadTask extends AsyncTask<String, Void, String> {

    private static final String TAG = VASTDownloadTask.class.getSimpleName();
    private VMAPComponent vmapComponent;

    public VASTDownloadTask(VMAPComponent vmapComponent) {
        this.vmapComponent = vmapComponent;
    }

    @Override
    protected String doInBackground(String... strings) {
        String vast = null;
        URLConnection urlConnection = null;
        try {
            urlConnection = (new URL(strings[0])).openConnection();
            if (urlConnection instanceof HttpURLConnection) {
                HttpURLConnection httpURLConnection = (HttpURLConnection) urlConnection;
                // Must be set before getResponseCode below, because that call opens the connection
                // and request properties can no longer be changed afterwards.
                httpURLConnection.setRequestProperty("Referer", "http://www.adplayer.example");
                Log.v(TAG, "response code: " + httpURLConnection.getResponseCode());
            }
            // InputStreamReader without a charset decodes the body with the platform default
            // charset.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                    urlConnection.getInputStream()));
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            try {
                while ((line = bufferedReader.readLine()) != null) {
                    // readLine() strips line terminators, so a newline is appended after each
                    // line.
                    stringBuilder.append(line).append('\n');
                }
            } finally {
                bufferedReader.close();
            }
            // An empty body yields "" rather than null; a body of a\r\nb yields a\nb\n.
            vast = stringBuilder.toString();
            Log.v(TAG, "response: " + vast);
            if (urlConnection instanceof HttpURLConnection) {
                HttpURLConnection httpURLConnection = (HttpURLConnection) urlConnection;
                Log.v(TAG, "code: " + httpURLConnection.getResponseCode());
                Log.v(TAG, "message: " + httpURLConnection.getResponseMessage());
            }
        } catch (Exception e) {
            String errorMessage = String.format("Unexpected exception occurred fetching the ad " +
                    "server response from url: %s", strings[0]);
            Log.e(TAG, errorMessage, e);
        } finally {
            // Runs on success and failure alike, so the connection is released even when reading
            // throws.
            if (urlConnection != null && urlConnection instanceof HttpURLConnection) {
                ((HttpURLConnection) urlConnection).disconnect();
            }
        }
        return vast;
    }

    @Override
    protected void onPostExecute(String vast) {
        // Runs on the main thread; vast is null whenever doInBackground caught an exception, and
        // processVAST is called either way.
        vmapComponent.processVAST(vast);
    }

}
