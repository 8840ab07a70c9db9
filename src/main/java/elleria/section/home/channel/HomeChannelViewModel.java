/*
 * Loads the channel list for the home screen. loadChannels stores the package id, calls
 * BaseViewModel.reload and returns the result holder that fetchData posts to. When no package is
 * chosen and the account has a tvguideElleria setting, channels come from the local guide
 * database. If that database is empty, they come from the full channel list, filtered by the
 * setting and saved back. Otherwise the channels of a package are requested. getPayload turns the
 * package id into text, so each package id gives a different payload.
 */
package elleria.section.home.channel;

import android.text.TextUtils;

import java.util.ArrayList;

import elleria.App;
import elleria.library.base.BaseViewModel;
import elleria.library.databases.GuideDb;
import elleria.library.manager.BaseAccountManager;
import elleria.library.model.gson.channel.ChannelLite;

import retrofit2.Call;
import unnamed.ChannelGroup;
import unnamed.RequestHelper;
import unnamed.PrismaResponse;
import unnamed.ResultHolder;

public final class HomeChannelViewModel extends BaseViewModel<ArrayList<ChannelLite>> {

    private int packageId;

    public HomeChannelViewModel(android.app.Application application) {
        super(application);
    }

    public final ResultHolder<ArrayList<ChannelLite>> loadChannels(int package_id) {
        this.packageId = package_id;
        BaseViewModel.reload(this);
        return getResult();
    }

    public final boolean isLoading() {
        return getLoading();
    }

    @Override
    public final String getClassName() {
        return "channel home";
    }

    @Override
    public final String getPayload() {
        return String.valueOf(this.packageId);
    }

    @Override
    public final boolean fetchData() {
        ArrayList<ChannelLite> channels = new ArrayList<ChannelLite>();

        String mCustomGuide = BaseAccountManager.getInstance().getSetting(getApp(), "tvguideElleria");

        // A positive package id wins over the custom guide, e.g. package 5 takes the package
        // branch even when a guide is set.
        if (packageId <= 0 && !TextUtils.isEmpty(mCustomGuide)) {
            // liste de chaines avec guide personnalisé
            GuideDb mGuideDb = new GuideDb(getApp());
            ArrayList<ChannelLite> result = mGuideDb.loadChannels();
            if (result.isEmpty()) {
                Call<PrismaResponse<ArrayList<ChannelLite>>> call = App.getApiManager().getApiPrisma().getAllChannels(ChannelLite.getProjection(getApp()));
                PrismaResponse<ArrayList<ChannelLite>> response = RequestHelper.performRequestPrisma(getApp(), call);
                if (response.isSuccess()) {
                    channels.addAll(response.getData());
                    ChannelLite.orderAndFilterByCustomGuid(channels, mCustomGuide);
                }

                // save new guid
                if (!channels.isEmpty())
                    mGuideDb.saveChannels(channels);
            } else {
                channels.addAll(result);
            }
        } else {
            // liste de chaines "pre-sélectionné"
            String packageSlug = this.packageId > 0 ? String.valueOf(this.packageId) : "default";
            // The slug is the package id as text, or "default" when the id is zero or negative,
            // e.g. 0 gives "default" and 12 gives "12".
            Call<PrismaResponse<ChannelGroup>> callPackage = App.getApiManager().getApiPrisma().getPackage(packageSlug, ChannelGroup.getIds(getApp()));
            PrismaResponse<ChannelGroup> responsePackage = RequestHelper.performRequestPrisma(getApp(), callPackage);
            if (responsePackage.isSuccess()) {
                ChannelGroup packageObj = responsePackage.getData();

                // A package without a channel list leaves the list empty, but it is still sorted
                // by the package id.
                if (packageObj.channels != null)
                    channels.addAll(packageObj.channels);

                ChannelLite.sortByPackageId(channels, packageObj.id);
            }
        }

        // The list is posted even when it is empty or the request failed; the return value is true
        // only when at least one channel was found.
        getResult().postValue(channels);
        return !channels.isEmpty();
    }

}
