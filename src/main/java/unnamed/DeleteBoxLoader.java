/*
 * Deletes one box by id on a background thread. loadInBackground looks up the "box" section in the
 * SectionRegistry component and builds a Retrofit delete call with a header made from the account
 * manager's value. ApiHelper.execute runs that call, and its ApiResponse becomes the loader
 * result.
 */
package unnamed;

import android.content.Context;

import elleria.library.manager.BaseAccountManager;
import retrofit2.Call;

public class DeleteBoxLoader extends TaskLoader<ApiResponse<ApiResponse.Empty>> {

    private final BaseAccountManager accountManager;

    private final int boxId;

    public DeleteBoxLoader(Context context,
            BaseAccountManager accountManager,
            int boxId) {
        super(context);
        this.accountManager = accountManager;
        this.boxId = boxId;
    }

    @Override
    public ApiResponse<ApiResponse.Empty> loadInBackground() {

        final Call<ApiResponse.Empty> call = ((LibrarySectionProvider)
                ComponentProvider.get(getContext(), SectionRegistry.class).getSection("box")).createData()
                .deleteBox(ApiHelper.buildHeader(
                        accountManager.getGridStyleLabel(getContext())), boxId);

        return ApiHelper.execute(getContext(), call);
    }
}
