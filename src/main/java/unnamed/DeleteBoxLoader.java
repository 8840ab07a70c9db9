package unnamed;

import android.content.Context;

import elleria.library.manager.AccountManager2;
import retrofit2.Call;

public class DeleteBoxLoader extends TaskLoader<ApiResponse<ApiResponse.Empty>> {

    private final AccountManager2 accountManager;

    private final int boxId;

    public DeleteBoxLoader(Context context,
            AccountManager2 accountManager,
            int boxId) {
        super(context);
        this.accountManager = accountManager;
        this.boxId = boxId;
    }

    /**
     * Runs off the main thread and builds a fresh call on each load, on the providers' API of the
     * "box" section (ProvidersModule), with the signed-in user's Authorization header.
     */
    @Override
    public ApiResponse<ApiResponse.Empty> loadInBackground() {

        final Call<ApiResponse.Empty> call = ProvidersModule.service()
                .deleteBox(API.build(getContext(), false), boxId);

        return API.performRequest(getContext(), call);
    }
}
