/*
 * Loads one program's details and reshapes its broadcasts for display. Each load method sets one
 * way of naming the program, resets the others to -1 or null, then calls load. fetchData queries
 * by public id when that is positive; otherwise it uses the ProgramLite's Id or programId. On
 * success it settles which broadcast is current and which stay listed, sorts news newest first and
 * keeps at most six, then posts the response.
 */
package elleria.ui.programdetail;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;

import org.koin.core.context.GlobalContext;

import elleria.library.api.APIPrismaService;
import elleria.library.base.BaseViewModel;
import elleria.library.model.gson.program.ProgramDetail;
import elleria.library.model.gson.program.ProgramLite;
import elleria.section.news.library.model.NewsLite;

import retrofit2.Call;
import unnamed.RequestHelper;
import unnamed.PrismaResponse;
import unnamed.ResultHolder;

public final class ProgramDetailViewModel extends BaseViewModel<PrismaResponse<ProgramDetail>> {

    /**
     * -1 marks an id as unset, and the checks below treat only values above 0 as given.
     */
    private int programId = -1, broadcastId = -1;

    /**
     * The program's public id (a link from another site), looked up through the programs list.
     */
    private int publicId = -1;

    /**
     * Set only by loadProgram. When present, its Id takes priority over programId, and its
     * BroadcastId names the broadcast to drop from the list.
     */
    private ProgramLite programLite;

    public ProgramDetailViewModel(Application application) {
        super(application);
    }

    public final ResultHolder<PrismaResponse<ProgramDetail>> loadByIds(int programId, int broadcastId) {
        this.programId = programId;
        this.broadcastId = broadcastId;
        this.programLite = null;
        this.publicId = -1;
        load(null);
        return getResult();
    }

    public final ResultHolder<PrismaResponse<ProgramDetail>> loadByPublicId(int publicId) {
        this.programLite = null;
        this.programId = this.broadcastId = -1;
        this.publicId = publicId;
        load(null);
        return getResult();
    }

    public final ResultHolder<PrismaResponse<ProgramDetail>> loadProgram(ProgramLite programLite) {
        this.programLite = programLite;
        this.programId = this.broadcastId = this.publicId = -1;
        load(null);
        return getResult();
    }

    @Override
    public final String getPayload() {
        // The ProgramLite is appended through its string form, so this part of the key depends on
        // how that class renders itself.
        return this.programId + "." + this.broadcastId + "." + this.publicId + "." + this.programLite;
    }

    @Override
    public final boolean fetchData() {
        // For example, loadProgram with a lite whose Id is 42 requests 42 even though programId is
        // -1.
        int id = this.programLite != null ? this.programLite.Id : this.programId;

        // Call
        APIPrismaService service = GlobalContext.INSTANCE.get().get(
                kotlin.jvm.JvmClassMappingKt.getKotlinClass(APIPrismaService.class), null, null);
        PrismaResponse<ProgramDetail> program;
        // A public id of 0 or below falls through to the request by id, which sends -1 when
        // neither a ProgramLite nor a programId was given.
        if (this.publicId > 0) {
            // The public id answers a list: its first program is the one.
            PrismaResponse<java.util.ArrayList<ProgramDetail>> found = RequestHelper.performRequestPrisma(getApp(),
                    service.getProgramDetailByPublicId(this.publicId, ProgramDetail.describe(getApp())));
            program = new PrismaResponse<>();
            program.code = found.code;
            program.error = found.error;
            program.data = found.data != null && !found.data.isEmpty() ? found.data.get(0) : null;
            // A missing or empty list makes the response fail even if the request succeeded, so a
            // success here always carries a program.
            program.success = found.success && program.data != null;
        } else {
            Call<PrismaResponse<ProgramDetail>> callProgram = service
                    .getProgramDetail(id, ProgramDetail.describe(getApp()));
            program = RequestHelper.performRequestPrisma(getApp(), callProgram);
        }
        if (program.isSuccess()) {
            ProgramDetail detail = program.getData();
            if (this.programLite != null) { // Remove broadcastId from broadcasts
                if (detail.Broadcasts != null)
                    for (ProgramLite lite : detail.Broadcasts)
                        if (lite.BroadcastId == this.programLite.BroadcastId) {
                            // Breaking right after the removal stops the for-each loop from moving
                            // on over a modified list, which would throw
                            // ConcurrentModificationException. Only the first matching broadcast
                            // is removed.
                            detail.Broadcasts.remove(lite);
                            break;
                        }
            } else if (detail.Broadcasts != null && !detail.Broadcasts.isEmpty()) {
                boolean removeFirst = true;
                if (this.broadcastId > 0) {         // iterates broadcasts to see if broadcastId is among them
                    for (ProgramLite broadcast : detail.Broadcasts) {
                        if (broadcast.BroadcastId == this.broadcastId) {
                            // A matched broadcast becomes Broadcast but stays in the list.
                            detail.Broadcast = broadcast;
                            removeFirst = false;
                            break;
                        }
                    }
                }
                // With no match, the first broadcast becomes Broadcast and leaves the
                // list so it is not shown twice; the list is known not to be empty here.
                if (removeFirst && detail.Broadcast == null) {
                    // set first program from broadcast list as Broadcast
                    detail.Broadcast = detail.Broadcasts.get(0);
                    // For example, when loaded by public id (broadcastId -1) with no Broadcast
                    // from the server, the list [A, B] becomes Broadcast A and list [B]. A
                    // Broadcast already set by the server is kept, and the list is left as it is.
                    detail.Broadcasts.remove(0);
                }
            }
            if (detail.news != null) {
                NewsLite.orderByDateDesc(detail.news);
                // Sorting first means the six kept are the newest. Copying the sublist into a new
                // ArrayList detaches it from the longer list, so nine items become their first
                // six.
                if (detail.news.size() > 6)
                    detail.news = new ArrayList<>(detail.news.subList(0, 6));
            }
        }
        getResult().postValue(program);
        // The response is posted whether or not it succeeded, and its success flag is returned.
        return program.success;
    }
}
