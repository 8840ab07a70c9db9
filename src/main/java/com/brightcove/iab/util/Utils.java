/*
 * Reads an input stream fully as UTF-8 text. Failures are logged through Android's Log and not
 * thrown, and the private constructor keeps the class from being instantiated.
 */
package com.brightcove.iab.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class Utils {

    private static final String TAG = Utils.class.getSimpleName();

    public static String getContent(InputStream inputStream) {

        // Stays null unless the read loop finishes, so any exception makes the method return null
        // rather than partial text.
        String content = null;
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bufferedReader = null;

        try {

            bufferedReader =
                    new BufferedReader(new InputStreamReader(inputStream, "UTF8"));

            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // readLine strips line terminators, so each line is given back a "\n". For
                // example, "a\r\nb" becomes "a\nb\n", and an empty stream yields "" rather than
                // null.
                stringBuilder.append(line +  "\n");
            }

            content = stringBuilder.toString();

        } catch (IOException e) {
            Log.wtf(TAG, "Could not access input stream content due to an I/O exception: ", e);
        } catch (Exception e) {
            Log.wtf(TAG, "Could not access input stream content due to an unexpected exception: ", e);
        } finally {

            // Closing the reader also closes the wrapped stream; a failed close is only logged,
            // and the content already built is still returned.
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
                Log.w(TAG, "Could not close an input stream.  Continuing.");
            }
        }

        return content;
    }

    private Utils() {}

}
