/*
 * Reads the media kind from a wrapped JSON object and derives the script language from it; both
 * are worked out again from the JSON on every call.
 */
package unnamed;

import org.json.JSONObject;

public class MediaTypeInfo {
    private final JSONObject json;

    public MediaTypeInfo(JSONObject json) {
        this.json = json;
    }

    public MediaType getMediaType() {
        // A missing field yields -1, which falls through to UNKNOWN.
        int value = json.optInt("media_type", -1);
        switch (value) {
            case 0:
                return MediaType.DISPLAY;
            case 1:
                return MediaType.VIDEO;
            default:
                return MediaType.UNKNOWN;
        }
    }

    public String getScriptLanguage() {
        switch (getMediaType()) {
            case DISPLAY:
                return null;
            // VIDEO and UNKNOWN both get javascript; only DISPLAY gets null.
            default:
                return "javascript";
        }
    }
}
