package unnamed;

import android.content.Context;

import com.google.gson.JsonObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;

/**
 * Saves a box of the user: a new one (id 0, from the add screen) is created (POST /boxes), an
 * existing one is updated (PUT /boxes/{id}). The answer is the box as the server keeps it.
 */
public class SaveBoxLoader extends TaskLoader<ApiResponse<Box>> {

    private final int boxId;
    private final String label;
    private final String url;
    private final String description;
    private final int duration;
    private final int imageId;
    private final boolean multiImage;

    public SaveBoxLoader(Context context, int boxId, String label, String url, String description,
            int duration, int imageId, boolean multiImage) {
        super(context);
        this.boxId = boxId;
        this.label = label;
        this.url = url;
        this.description = description;
        this.duration = duration;
        this.imageId = imageId;
        this.multiImage = multiImage;
    }

    @Override
    public ApiResponse<Box> loadInBackground() {
        final JsonObject json = new JsonObject();
        if (boxId > 0) {
            json.addProperty("id", boxId);
        }
        json.addProperty("label", label);
        json.addProperty("url", url);
        json.addProperty("description", description);
        json.addProperty("duration", duration);
        json.addProperty("image_id", imageId);
        json.addProperty("multi_image", multiImage);
        final RequestBody body = RequestBody.create(json.toString(),
                MediaType.get("application/json; charset=utf-8"));

        final String authorization = API.build(getContext(), false);
        final Call<Box> call = boxId > 0
                ? ProvidersModule.service().putBox(authorization, boxId, body)
                : ProvidersModule.service().postBox(authorization, body);
        return API.performRequest(getContext(), call);
    }
}
