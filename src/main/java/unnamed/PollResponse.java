/*
 * Immutable AutoValue result holding how long to wait before the next request. parse reads one
 * JSON object and returns at the first nextRequestWaitMillis field. Every other field is skipped,
 * and the reader is closed either way.
 */
package unnamed;

import android.util.JsonReader;
import android.util.JsonToken;

import com.google.auto.value.AutoValue;

import java.io.IOException;
import java.io.Reader;

@AutoValue
public abstract class PollResponse {

    public abstract long getNextRequestWaitMillis();

    static PollResponse create(long nextRequestWaitMillis) {

        return new AutoValue_PollResponse(nextRequestWaitMillis);

    }

    public static PollResponse parse(Reader reader) throws IOException {

        JsonReader jsonReader = new JsonReader(reader);

        try {

            jsonReader.beginObject();

            while (jsonReader.hasNext()) {

                String name = jsonReader.nextName();

                if (!name.equals("nextRequestWaitMillis")) {

                    jsonReader.skipValue();

                } else {

                    long l;

                    // Either "5000" or 5000 gives 5000; a non-numeric string throws
                    // NumberFormatException.
                    if (jsonReader.peek() == JsonToken.STRING)

                        l = Long.parseLong(jsonReader.nextString());
                    else
                        l = jsonReader.nextLong();

                    // Returns at once, so fields after this one are never read.
                    return create(l);

                }

            }

            // Reached only when the object ends without the field.
            throw new IOException("Response is missing nextRequestWaitMillis field.");
        } finally {
            jsonReader.close();
        }

    }

}
