package elleria.ui.programdetail;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;

import elleria.App;
import elleria.library.base.BaseViewModel;
import elleria.library.model.gson.program.ProgramLite;

import unnamed.API;
import unnamed.ApiResult;
import unnamed.ListUtils;
import unnamed.ProgramDetail;
import unnamed.ResultLiveData;
import unnamed.hps;

public final class ProgramDetailViewModel extends BaseViewModel<ApiResult<ProgramDetail>> {

    /**
     * -1 means no id; each load method resets the fields of the other one.
     */
    private int programId = -1, broadcastId = -1;

    private ProgramLite programLite;

    public ProgramDetailViewModel(Application application) {
        super(application);
    }

    public final ResultLiveData loadByIds(int programId, int broadcastId) {
        this.programId = programId;
        this.broadcastId = broadcastId;
        this.programLite = null;
        BaseViewModel.reload(this);
        return this.result;
    }

    public final ResultLiveData loadProgram(ProgramLite programLite) {
        this.programLite = programLite;
        this.programId = this.broadcastId = -1;
        BaseViewModel.reload(this);
        return this.result;
    }

    @Override
    public final String getPayload() {
        // programLite is included through its toString.
        return this.programId + "." + this.broadcastId + "." + this.programLite;
    }

    @Override
    public final boolean fetchData() {
        // An id from programLite takes priority over programId.
        int id = this.programLite != null ? this.programLite.Id : this.programId;

        // Call
        hps<ApiResult<ProgramDetail>> callProgram = App.getApiManager().getApiPrisma()
                .getProgramDetail(id, ProgramDetail.getProjection((Context) this.app));
        ApiResult<ProgramDetail> program = API.performRequestPrisma((Context) this.app, callProgram);
        if (program.isSuccessful()) {
            ProgramDetail detail = program.getData();
            // Only the first broadcast matching programLite is removed.
            if (this.programLite != null) { // Remove broadcastId from broadcasts
                if (detail.Broadcasts != null)
                    for (ProgramLite lite : detail.Broadcasts)
                        if (lite.BroadcastId == this.programLite.BroadcastId) {
                            // Breaking right after the removal keeps the for-each from going on
                            // over the changed list, which would throw
                            // ConcurrentModificationException.
                            detail.Broadcasts.remove(lite);
                            break;
                        }
            } else if (detail.Broadcasts != null && !detail.Broadcasts.isEmpty()) {
                boolean removeFirst = true;
                // A broadcastId of 0 or less skips the search.
                if (this.broadcastId > 0) {         // iterates broadcasts to see if broadcastId is among them
                    for (ProgramLite broadcast : detail.Broadcasts) {
                        if (broadcast.BroadcastId == this.broadcastId) {
                            detail.ProgramLiteBroadcast = broadcast;
                            removeFirst = false;
                            break;
                        }
                    }
                }
                // With no match, the first broadcast becomes ProgramLiteBroadcast and leaves the
                // list so it is not shown twice; the list is known not to be empty here.
                if (removeFirst && detail.ProgramLiteBroadcast == null) {
                    // set first program from broadcast list as ProgramLiteBroadcast
                    detail.ProgramLiteBroadcast = detail.Broadcasts.get(0);
                    detail.Broadcasts.remove(0);
                }
            }
            // Sorted first, then capped at 6, e.g. 9 items keep the first 6 after sorting; the
            // copy keeps it from being a view of the longer list.
            if (detail.relatedItems != null) {
                ListUtils.sort(detail.relatedItems);
                if (detail.relatedItems.size() > 6)
                    detail.relatedItems = new ArrayList<>(detail.relatedItems.subList(0, 6));
            }
        }
        // Failures are posted too; the return value reports success.
        this.result.postResult(program);
        return program.success;
    }
}
