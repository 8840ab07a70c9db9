package unnamed;

import android.content.Context;

import elleria.library.manager.AccountManager2;

public class DeleteBoxLoader extends BaseLoader<Resource<Resource.ResponseBody>> {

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
     * Runs off the main thread and builds a fresh call on each load. The "box" section must be a
     * LibrarySectionProvider, or the cast throws ClassCastException.
     */
    @Override
    public Resource<Resource.ResponseBody> loadInBackground() {

        final Call2<Resource.ResponseBody> call = ((LibrarySectionProvider)
                ComponentProvider.get(getContext(), SectionRegistry.class).getSection("box")).createData()
                .deleteBox(ApiHelper.buildHeader(
                        accountManager.getGridStyleLabel(getContext())), boxId);

        return ApiHelper.execute(getContext(), call);
    }
}
