/*
 * Downloads a VMAP document as text on an AsyncTask worker thread and routes the outcome to
 * VMAPComponent on the main thread. A non-null body goes to processVMAP, and a null one goes to
 * onDownloadError with the exception caught during the download. Only the first URL given to
 * execute is fetched. The exception field is the only state carried from doInBackground to
 * onPostExecute.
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
 * This class provides an asynchronous way download the VMAP.
 */
public class VMAPDownloadTask extends AsyncTask<String, Void, String> {

    private static final String TAG = VMAPDownloadTask.class.getSimpleName();

    private VMAPComponent vmapComponent;
    /**
     * Set only in the catch block of doInBackground; stays null when the download succeeds.
     */
    private Exception exception;

    /**
     * Creates a VMAPDownloadTask object.
     *
     * @param vmapComponent The component to receive VMAP and/or errors.
     */
    public VMAPDownloadTask(VMAPComponent vmapComponent) {
        this.vmapComponent = vmapComponent;
    }

    @Override
    protected String doInBackground(String... strings) {
        String vmapString = null;
        URLConnection urlConnection = null;
        try {
            urlConnection = (new URL(strings[0])).openConnection();
            if (urlConnection instanceof HttpURLConnection) {
                HttpURLConnection httpURLConnection = (HttpURLConnection) urlConnection;
                // Must precede getResponseCode, which opens the connection; request properties
                // cannot be set after that.
                httpURLConnection.setRequestProperty("Referer", "http://www.adplayer.example");
                Log.v(TAG, "response code: " + httpURLConnection.getResponseCode());
            }
            // A 4xx or 5xx status makes getInputStream throw, so those bodies never reach
            // processVMAP, while bodies for other statuses are read. Decoding uses the platform
            // default charset.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                    urlConnection.getInputStream()));
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            try {
                // readLine() drops line terminators, so a newline is appended after each line.
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line).append('\n');
                }
            } finally {
                bufferedReader.close();
            }
            // An empty body gives "" rather than null, which onPostExecute treats as a success.
            vmapString = stringBuilder.toString();
            Log.v(TAG, "response: " + vmapString);
            if (urlConnection instanceof HttpURLConnection) {
                HttpURLConnection httpURLConnection = (HttpURLConnection) urlConnection;
                Log.v(TAG, "code: " + httpURLConnection.getResponseCode());
                Log.v(TAG, "message: " + httpURLConnection.getResponseMessage());
            }
        } catch (Exception e) {
            // Kept for onPostExecute, because vmapString stays null and the cause would otherwise
            // be lost.
            exception = e;
            String errorMessage = String.format("Unexpected exception occurred fetching the ad " +
                    "server response from url: %s", strings[0]);
            Log.e(TAG, errorMessage, e);
        } finally {
            if (urlConnection != null && urlConnection instanceof HttpURLConnection) {
                ((HttpURLConnection) urlConnection).disconnect();
            }
        }
        return vmapString;
    }

    @Override
    protected void onPostExecute(String vmapString) {
        // The built string is never null, so null here means the catch block ran and exception has
        // been set.
        if (vmapString != null) {
            vmapComponent.processVMAP(vmapString);
        } else {
            vmapComponent.onDownloadError(exception);
        }
    }
}
