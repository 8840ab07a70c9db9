/*
 * Builds the channel list for the programs-by-channel screen. loadGuide stores a guide name, calls
 * BaseViewModel.reload and returns the result live data that fetchData posts to. fetchData reads
 * the channels saved in the guide database and goes to the network only when none are saved. It
 * uses the default package when the name is empty, and otherwise the full channel list filtered by
 * that name. A non-empty network result is saved back to the database.
 */
package elleria.section.prg_channels;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import elleria.App;
import elleria.library.base.BaseViewModel;
import elleria.library.databases.GuideDb;
import elleria.library.model.gson.channel.ChannelLite;

import unnamed.API;
import unnamed.ApiCall;
import unnamed.ApiResponse;
import unnamed.ChannelPackage;
import unnamed.ResultLiveData;

public final class PrgChannelsHomeViewModel extends BaseViewModel<ArrayList<ChannelLite>> {

    private String guideName;

    public PrgChannelsHomeViewModel(Application application) {
        super(application);
    }

    public final ResultLiveData loadGuide(String name, boolean errorException) {
        this.guideName = name;
        // errorException only sets lastPayload to null before the reload.
        if (errorException)
            this.lastPayload = null;

        BaseViewModel.reload(this);
        return this.result;
    }

    @Override
    public final String getPayload() {
        // A null name becomes the empty string, so null and empty names give the same payload.
        return this.guideName != null ? this.guideName : "";
    }

    @Override
    public final boolean fetchData() {
        GuideDb guide = new GuideDb(this.app);
        ArrayList<ChannelLite> channels = guide.getChannels();

        // no custom channels list
        if (channels.isEmpty()) {
            if (TextUtils.isEmpty(this.guideName)) {
                ApiCall<ApiResponse<ChannelPackage>> callPackage = App.getApiManager().getApiPrisma().getPackage("default", ChannelPackage.getProjection(this.app));
                ApiResponse<ChannelPackage> responsePackage = API.performRequestPrisma((Context) this.app, callPackage);

                if (responsePackage.isSuccess()) {
                    ChannelPackage packageObj = responsePackage.getData();
                    channels.addAll(packageObj.channels);

                    // Package channels are ordered by channel number within the package id.
                    if (TextUtils.isEmpty(this.guideName))
                        ChannelLite.orderByCanalAsc(channels, packageObj.id);
                }
            } else {
                ApiCall<ApiResponse<ArrayList<ChannelLite>>> callAllChannel = App.getApiManager().getApiPrisma().getAllChannels(ChannelLite.getProjection(this.app));
                ApiResponse<ArrayList<ChannelLite>> response = API.performRequestPrisma((Context) this.app, callAllChannel);

                if (response.isSuccess()) {
                    channels.addAll(response.getData());
                    ChannelLite.orderAndFilterByCustomGuid(channels, this.guideName != null ? this.guideName : "");
                }
            }

            // save new guid
            if (!channels.isEmpty())
                guide.setChannels(channels);
        }

        // The list is posted even when it is empty; the return value reports whether any channel
        // was found.
        result.post(channels);
        return !channels.isEmpty();
    }

}
