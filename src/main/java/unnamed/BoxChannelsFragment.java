/*
 * Shows a grid of TV channels for a set-top box remote and, on a tap, switches the box to that
 * channel. The remote comes in through the arguments set by newInstance. onCreate reads it and
 * builds the adapter, and onCreateView binds the views. onActivityCreated wires the grid and
 * starts loader 0. A successful load fills both the adapter and the channelsById lookup, and a tap
 * is forwarded to the remote only if the channel's id is in that lookup. The remote's connection
 * is opened in onStart or onResume and closed in onPause.
 */
package unnamed;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.taltator.addapptr.R;

import elleria.library.model.gson.channel.ChannelLite;
import elleria.section.remote.library.model.BBoxSensation;
import elleria.section.remote.library.model.BoxRemote;
import elleria.section.remote.library.model.Livebox;

import tv.zenbetix.library.customview.Progress;
import tv.zenbetix.library.customview.Reload;

public class BoxChannelsFragment extends BaseFragment implements AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<PrismaResponse<ChannelGroup>>, View.OnClickListener {

    private ChannelMozaicAdapter adapter;
    private BoxRemote boxRemote;
    /**
     * Channels from loaded groups, keyed by id; onItemClick uses it both to check membership and
     * to fetch the channel sent to the box.
     */
    private SparseArray<ChannelLite> channelsById;

    private View actionsView;
    private View contentView;
    private GridView gridView;
    private Progress progressView;
    private Reload reloadView;

    /**
     * Time of the last channel change sent to the throttled box type, compared against a 1200 ms
     * gap in onItemClick.
     */
    private long lastChannelChangeTime;

    public static BoxChannelsFragment newInstance(BoxRemote boxRemote) {
        BoxChannelsFragment fragment = new BoxChannelsFragment();
        Bundle args = new Bundle();
        // onCreate reads the remote back under this same key, so the two strings must match.
        args.putParcelable("extra_box_remote", boxRemote);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Loader<PrismaResponse<ChannelGroup>> onCreateLoader(int id, Bundle args) {
        // Each load starts with only the progress indicator showing.
        this.progressView.show(true);
        this.reloadView.hide();
        this.contentView.setVisibility(View.GONE);
        // The channel list URL is chosen from the remote's provider string.
        return new ChannelLoader(getAppContext(), ThemeUtils.getChannelsUrl(this.boxRemote.getProvider()));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Seeding with the setup time means a tap on the throttled box type within 1200 ms of
        // setup is dropped.
        this.lastChannelChangeTime = System.currentTimeMillis();
        this.gridView.setOnItemClickListener(this);
        this.gridView.setAdapter(this.adapter);
        this.channelsById = new SparseArray<>();
        if (this.boxRemote instanceof Livebox) {
            GridView gridView = this.gridView;
            // Only the top padding changes, to 20 dp converted to pixels; the other three sides
            // keep their current values.
            gridView.setPadding(gridView.getPaddingLeft(), DimensionUtils.dpToPx(getResources(), 20), this.gridView.getPaddingRight(), this.gridView.getPaddingBottom());
            // onClick sends each button's tag to the box after casting it to String, so these
            // three views need String tags.
            this.actionsView.findViewById(2131427685).setOnClickListener(this);
            this.actionsView.findViewById(2131427686).setOnClickListener(this);
            this.actionsView.findViewById(2131427684).setOnClickListener(this);
        } else {
            this.actionsView.setVisibility(View.GONE);
        }
        // onLoadFinished destroys this loader after handling the result, so a later initLoader
        // call with id 0 starts a new load instead of redelivering the old one.
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the three action buttons registered in onActivityCreated are handled; any other
        // click does nothing.
        if (2131427684 == id || 2131427685 == id || 2131427686 == id) {
            Analytics.trackEvent(getAppContext(), 2131952255, "orange");
            this.boxRemote.sendDataOnBox(getAppContext(), (String) view.getTag());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.boxRemote = (BoxRemote) getArguments().getParcelable("extra_box_remote");
        this.adapter = new ChannelMozaicAdapter(getActivity(), this.boxRemote instanceof Livebox);
        // Analytics label chosen by remote type, with the third label used for any remote that is
        // neither of the two checked types.
        String provider = this.boxRemote instanceof Livebox ? "orange" : this.boxRemote instanceof BBoxSensation ? "bouygues" : "free";
        Analytics.trackFormattedScreen(getActivity(), 2131952429, provider);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(2131624129, container, false);
        this.gridView = rootView.findViewById(2131427403);
        this.progressView = rootView.findViewById(R.id.progress);
        this.reloadView = rootView.findViewById(2131428635);
        this.contentView = rootView.findViewById(2131427402);
        this.actionsView = rootView.findViewById(2131428493);
        this.gridView.setEmptyView(rootView.findViewById(2131427957));
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ChannelLite currentChannel = this.adapter.getItem(position);
        if (this.boxRemote != null) {
            if (this.boxRemote.getProvider().equals("orange")) {
                Analytics.trackEvent(getAppContext(), 2131952249, currentChannel.getName());
            } else if (this.boxRemote.getProvider().equals("free")) {
                Analytics.trackEvent(getAppContext(), 2131952248, currentChannel.getName());
            } else if (this.boxRemote.getProvider().equals("bouygues")) {
                Analytics.trackEvent(getAppContext(), 2131952247, currentChannel.getName());
            }
            // indexOfKey returns a negative value for a missing key, so a channel not present in a
            // loaded group is still tracked but never sent to the box.
            if (this.channelsById.indexOfKey(currentChannel.getId()) <= -1) {
                return;
            }
            // Throttle for this box type, e.g. last change at 5000 ms: a tap at 6000 ms (gap 1000)
            // is dropped, and a tap at 6300 ms (gap 1300 > 1200) is sent and becomes the new
            // last-change time.
            if (this.boxRemote.GetBoxType() == BoxRemote.BoxType.FreeboxV6) {
                if (System.currentTimeMillis() - this.lastChannelChangeTime > 1200) {
                    this.lastChannelChangeTime = System.currentTimeMillis();
                    this.boxRemote.setChannelOnBox(getAppContext(), this.channelsById.get(currentChannel.getId()));
                    return;
                }
                return;
            }
            // Other box types get every tap sent, with no throttle.
            this.boxRemote.setChannelOnBox(getAppContext(), this.channelsById.get(currentChannel.getId()));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The connection is held from onStart or onResume to onPause.
        if (this.boxRemote != null && this.boxRemote.getIsConnected()) {
            this.boxRemote.disconnect();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reconnects after a pause that was not followed by onStop.
        if (!(this.boxRemote == null || this.boxRemote.getIsConnected())) {
            this.boxRemote.connect();
        }
    }

    @Override
    public void onStart() {
        // Connects before super.onStart, skipping the call if the remote is already connected.
        if (!(this.boxRemote == null || this.boxRemote.getIsConnected())) {
            this.boxRemote.connect();
        }
        super.onStart();
    }

    @Override
    public void onLoadFinished(Loader<PrismaResponse<ChannelGroup>> loader, PrismaResponse<ChannelGroup> data) {
        // The progress view is hidden whether the load succeeded or failed.
        this.progressView.hide(true);
        if (data.isSuccess()) {
            ChannelGroup channelGroup = data.getData();
            for (ChannelLite channel : channelGroup.channels) {
                // A duplicate id keeps the later channel in the lookup.
                this.channelsById.put(channel.getId(), channel);
            }
            this.contentView.setVisibility(View.VISIBLE);
            this.adapter.setChannels(channelGroup.channels, true);
        } else {
            // On failure only the reload view appears; the content stays GONE from onCreateLoader.
            this.reloadView.show();
        }
        LoaderManager.getInstance(this).destroyLoader(loader.getId());
    }

    @Override
    public void onLoaderReset(Loader<PrismaResponse<ChannelGroup>> loader) {
    }
}
