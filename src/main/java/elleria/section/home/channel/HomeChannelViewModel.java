package elleria.section.home.channel;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import elleria.App;
import elleria.library.base.BaseViewModel;
import elleria.library.databases.GuideDb;
import elleria.library.model.gson.channel.ChannelLite;

import unnamed.API;
import unnamed.AccountManager;
import unnamed.ApiCall;
import unnamed.ApiResponse;
import unnamed.ChannelPackage;
import unnamed.ResultLiveData;

public final class HomeChannelViewModel extends BaseViewModel<ArrayList<ChannelLite>> {

    private int packageId;

    public HomeChannelViewModel(android.app.Application application) {
        super(application);
    }

    /**
     * Reloads with the stored package id. The payload below is derived from that id.
     */
    public final ResultLiveData loadChannels(int package_id) {
        this.packageId = package_id;
        BaseViewModel.reload(this);
        return this.result;
    }

    @Override
    public final String getClassName() {
        return "channel home";
    }

    @Override
    public final String getPayload() {
        // The payload is the package id as text, for example 12 gives "12".
        return String.valueOf(this.packageId);
    }

    @Override
    public final boolean fetchData() {
        ArrayList<ChannelLite> channels = new ArrayList<ChannelLite>();

        String mCustomGuide = AccountManager.getCustomGuide((Context) this.app);

        // A positive package id always uses the package branch. The custom guide is used only when
        // there is no positive id and a custom guide exists.
        if (packageId <= 0 && !TextUtils.isEmpty(mCustomGuide)) {
            // liste de chaines avec guide personnalisé
            GuideDb mGuideDb = new GuideDb((Context) this.app);
            ArrayList<ChannelLite> result = mGuideDb.getChannels();
            // Channels come from the local guide database. The network is called only when the
            // database is empty. The fetched list is saved only when it is non-empty.
            if (result.isEmpty()) {
                ApiCall<ApiResponse<ArrayList<ChannelLite>>> call = App.getApiManager().getApiPrisma().getAllChannels(ChannelLite.getProjection((Context) this.app));
                ApiResponse<ArrayList<ChannelLite>> response = API.performRequestPrisma((Context) this.app, call);
                // On failure, channels stays empty and nothing is saved.
                if (response.isSuccess()) {
                    channels.addAll(response.getData());
                    ChannelLite.orderAndFilterByCustomGuid(channels, mCustomGuide);
                }

                // save new guid
                if (!channels.isEmpty())
                    mGuideDb.setChannels(channels);
            } else {
                channels.addAll(result);
            }
        } else {
            // liste de chaines "pre-sélectionné"
            String packageSlug = this.packageId > 0 ? String.valueOf(this.packageId) : "default";
            ApiCall<ApiResponse<ChannelPackage>> callPackage = App.getApiManager().getApiPrisma().getPackage(packageSlug, ChannelPackage.getProjection((Context) this.app));
            ApiResponse<ChannelPackage> responsePackage = API.performRequestPrisma((Context) this.app, callPackage);
            if (responsePackage.isSuccess()) {
                ChannelPackage packageObj = responsePackage.getData();

                if (packageObj.channels != null)
                    channels.addAll(packageObj.channels);

                ChannelLite.orderByCanalAsc(channels, packageObj.id);
            }
        }

        // An empty list is still posted. The method returns false when the list is empty.
        result.post(channels);
        return !channels.isEmpty();
    }

}
