/*
 * Lets the user build an ordered list of channels. A spinner of channel groups drives a side list,
 * and channels move from it into a drag-sortable selected list one at a time or all at once. If
 * the saved setting "tvguideElleria" is non-empty, loader 321 loads the saved channels into both
 * adapters and then chains loader 123 for the groups; otherwise loader 123 runs alone. Apply joins
 * the selected ids with commas, saves them under that setting and finishes the activity with a
 * count message. A broadcast reruns loader 321 when that action arrives.
 */
package unnamed

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.database.DataSetObserver
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import com.taltator.addapptr.R
import com.mobeta.android.dslv.DragSortListView
import elleria.library.manager.BaseAccountManager
import elleria.library.model.gson.channel.ChannelLite
import tv.zenbetix.library.customview.Progress
import unnamed.Analytics

class ChannelFilterFragment : BaseFragment(),
    AdapterView.OnItemSelectedListener,
    View.OnClickListener {

    /**
     * Holds the user's ordered selection; the drag list shows it, and saveSelection reads its
     * items when Apply is pressed.
     */
    private var selectedAdapter: SelectedChannelsAdapter? = null
    private var spinnerAdapter: ChannelSpinnerAdapter? = null
    /**
     * Backs the plain list: it takes group ids from the spinner and is given the current selection
     * after every add, remove, clear or load.
     */
    private var sideAdapter: SummaryAdapter? = null

    private var listView: ListView? = null
    private var dragListView: DragSortListView? = null
    private var spinner: Spinner? = null
    private var progress: Progress? = null
    private var loadingView: View? = null
    private var addAllButton: View? = null
    private var clearButton: View? = null

    /**
     * Loader 123 fetches channel groups; the spinner stays disabled while the loader runs, so no
     * group can be picked before the groups arrive.
     */
    private val defaultLoaderCallbacks = object : LoaderManager.LoaderCallbacks<ApiResponse<ArrayList<ChannelGroup>>> {
        override fun onCreateLoader(id: Int, args: Bundle?): Loader<ApiResponse<ArrayList<ChannelGroup>>> {
            spinner?.isEnabled = false
            loadingView?.apply(ViewUtils::show)
            return GuideLoader(appContext)
        }

        override fun onLoadFinished(loader: Loader<ApiResponse<ArrayList<ChannelGroup>>>, data: ApiResponse<ArrayList<ChannelGroup>>) {
            if (isAdded) {
                loadingView?.apply(ViewUtils::hide)
                spinner?.isEnabled = true
                // On a failed response the spinner is enabled again but stays empty; on success
                // the first group is pushed to the side list, so it shows channels before any
                // spinner selection.
                if (data.isSuccess) {
                    spinnerAdapter?.setItems(data.data)
                    if ((spinnerAdapter?.count ?: 0) > 0) {
                        val group = spinnerAdapter?.getItem(0) as ChannelGroup?
                        group?.also { sideAdapter?.setItems(it.id) }
                    }
                }
            }
            // Runs even when the fragment is detached, so the finished loader is dropped and a
            // later initLoader(123) fetches again instead of redelivering the old result.
            LoaderManager.getInstance(this@ChannelFilterFragment).destroyLoader(123)
        }

        override fun onLoaderReset(loader: Loader<ApiResponse<ArrayList<ChannelGroup>>>) {

        }

    }

    /**
     * Loader 321 reads the saved channels; it is only started when the stored id list is
     * non-empty.
     */
    private val customLoaderCallbacks = object : LoaderManager.LoaderCallbacks<ArrayList<ChannelLite>> {
        override fun onCreateLoader(id: Int, args: Bundle?): Loader<ArrayList<ChannelLite>> {
            progress?.apply { show(true) }
            spinner?.isEnabled = false
            loadingView?.apply(ViewUtils::show)
            return ChannelsLoader(appContext)
        }

        override fun onLoadFinished(loader: Loader<ArrayList<ChannelLite>>, data: ArrayList<ChannelLite>) {
            if (isAdded) {
                spinner?.isEnabled = true
                selectedAdapter?.setItems(data)
                sideAdapter?.setSelectedChannels(data)
                progress?.apply { hide(true) }
                // The loading view stays shown because the group loader starts on the next line
                // and hides it when it finishes.
                loadingView?.apply(ViewUtils::show)
                LoaderManager.getInstance(this@ChannelFilterFragment).initLoader(123, null, defaultLoaderCallbacks)
            }
            LoaderManager.getInstance(this@ChannelFilterFragment).destroyLoader(321)
        }

        override fun onLoaderReset(loader: Loader<ArrayList<ChannelLite>>) {

        }

    }

    /**
     * Reloads the saved channels when the custom-guide action is broadcast, using restartLoader so
     * a pending load is replaced.
     */
    private val guidChangeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("action_custom_guid_change".equals(intent.action, ignoreCase = true)) {
                val guidIds: String? = BaseAccountManager.getInstance().getSetting(appContext, "tvguideElleria")
                // An empty setting leaves the current lists as they are.
                if (!TextUtils.isEmpty(guidIds)) {
                    LoaderManager.getInstance(this@ChannelFilterFragment).restartLoader(321, null, customLoaderCallbacks)
                }
            }
        }
    }

    /**
     * Example: selected ids 5, 9 and 12 are saved as "5,9,12". An empty selection saves an empty
     * string, so the next opening goes straight to the group loader.
     */
    private fun saveSelection() {
        if (isAdded) {
            progress?.setText(R.string.txt_task_wip)
            progress?.show(true)
            val builder = StringBuilder()
            val items = selectedAdapter?.items
            if (items != null) {
                var isFirst = true
                items.forEach {
                    if (!isFirst) builder.append(",")
                    builder.append(it.id)
                    isFirst = false
                }
                BaseAccountManager.getInstance().saveSetting(appContext, "tvguideElleria", builder.toString())
                val intent: Intent = Intent().apply {
                    val count = items.size
                    // A count of 0 or 1 picks the singular string and 2 or more the plural, e.g. 3
                    // gives the plural text with 3.
                    putExtra("message", when {
                        count > 1 -> getString(R.string.txt_filter_countChannels, count)
                        else -> getString(R.string.txt_filter_countChannel, count)
                    })
                    Analytics.trackFormattedEvent(appContext, R.string.txt_ga_guide_customization, count)
                }
                // The result intent carries the "message" extra for the calling activity.
                activity?.setResult(Activity.RESULT_OK, intent)
                activity?.finish()
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_cancel -> activity?.finish()
            R.id.btn_apply -> saveSelection()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val act = requireActivity()

        selectedAdapter = SelectedChannelsAdapter(act)

        spinnerAdapter = ChannelSpinnerAdapter(act, 2131624448).apply {
            setDropDownViewResource(R.layout.spinner_item)
        }

        sideAdapter = SummaryAdapter(act)

        // When the account is not connected, an auth-required dialog is shown, passing the
        // launching intent's "signup_service" extra, if any, copied with a new service value.
        if (!BaseAccountManager.getInstance().isConnected(appContext)) {
            ApiErrorHandler.showMessageDialog(
                act,
                this,
                getString(R.string.txt_filter_authRequired),
                getString(R.string.txt_filter_requiredHint),
                (act.intent.getParcelableExtra<AppSignupService>("signup_service"))?.copy(service = "GRILLE-PERSO")
            )
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view: View = inflater.inflate(R.layout.fragment_filter_channel, container, false)
        // The frame becomes the empty view, so it shows whenever the selected list has no rows.
        dragListView = view.findViewById<DragSortListView?>(R.id.list_selected)?.apply {
            setEmptyView(view.findViewById(R.id.favoris_list_item_frame))
        }
        listView = view.findViewById(R.id.list)
        spinner = view.findViewById(R.id.spinner)
        loadingView = view.findViewById(R.id.loading)
        addAllButton = view.findViewById(R.id.btn_add)
        clearButton = view.findViewById(R.id.btn_clear)
        progress = view.findViewById(R.id.progress)
        view.findViewById<View>(R.id.btn_apply).setOnClickListener(this)
        view.findViewById<View>(R.id.btn_cancel).setOnClickListener(this)

        // Hidden at start; the data-set observer and the add, remove and clear handlers show or
        // hide it as the selection changes.
        clearButton?.apply(ViewUtils::hide)

        return view
    }

    override fun onDestroyView() {
        // Pairs with the registration in onViewCreated, so each view lifetime has exactly one
        // receiver registration.
        BroadcastRegistrar.unregisterReceiver(appContext, guidChangeReceiver)
        super.onDestroyView()
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        val adapter = spinnerAdapter
        // The group id chosen in the spinner is handed to the side adapter via setChecked(id,
        // true).
        val group = adapter?.getItem(position) as ChannelGroup?
        group?.also { sideAdapter?.setChecked(it.id, true) }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registered before the loaders start, so a broadcast during the first load still triggers
        // a reload.
        BroadcastRegistrar.registerReceiver(appContext, guidChangeReceiver, "action_custom_guid_change")

        val guidIds: String? = BaseAccountManager.getInstance().getSetting(appContext, "tvguideElleria")
        if (!TextUtils.isEmpty(guidIds)) {
            LoaderManager.getInstance(this).initLoader(321, null, customLoaderCallbacks)
        } else {
            LoaderManager.getInstance(this).initLoader(123, null, defaultLoaderCallbacks)
        }

        // Keeps the clear button in step with the selection: INVISIBLE when empty, VISIBLE
        // otherwise, after every adapter change.
        selectedAdapter?.registerDataSetObserver(object : DataSetObserver() {
            override fun onChanged() {
                super.onChanged()
                clearButton?.apply {
                    val empty = selectedAdapter?.isEmpty == true
                    visibility =
                        if (empty) View.INVISIBLE
                        else View.VISIBLE
                }
            }
        })
        clearButton?.setOnClickListener {
            val act = requireActivity()
            val builder = AlertDialog.Builder(act)
                .setMessage(R.string.title_dialog_filter_clear)
                .setPositiveButton(R.string.btn_confirm) { _, _ ->
                    selectedAdapter?.apply {
                        setChecked(null, true)
                    }
                    // After the dialog is confirmed, the side list is resynced with the selected
                    // adapter's remaining items and the clear button is hidden.
                    sideAdapter?.setSelectedChannels(selectedAdapter?.items)
                    clearButton?.apply(ViewUtils::hide)
                }
                .setNegativeButton(R.string.btn_cancel) { dialog, _ ->
                    dialog.cancel()
                }

            builder.create().show()
        }

        spinner?.onItemSelectedListener = this

        spinner?.adapter = spinnerAdapter

        // Each side-list channel is offered to addChannel(channel, false); the adapter is notified
        // once, after the loop, only if at least one call returned true. Example: 4 channels where
        // 2 calls return true give one notify, a scroll to the last row and a side-list resync.
        addAllButton?.setOnClickListener {
            var added = false
            val count: Int = if (sideAdapter != null) sideAdapter!!.count else 0
            if (count > 0) {
                for (i in 0 until count) {
                    val channel = sideAdapter?.getItem(i) as ChannelLite?
                    if (channel != null && selectedAdapter?.addChannel(channel, false) == true) {
                        added = true
                    }
                }
            }

            if (added && selectedAdapter != null) {
                selectedAdapter?.notifyDataSetChanged()
                dragListView?.smoothScrollToPosition(selectedAdapter!!.count - 1)
                sideAdapter?.setSelectedChannels(selectedAdapter!!.items)
            }
        }
        dragListView?.apply {
            adapter = selectedAdapter
            // Dropping a row onto its own position does nothing; otherwise the item at from is
            // moved to index to.
            setDropListener { from: Int, to: Int ->
                if (from != to) {
                    val item = selectedAdapter?.getItem(from) as ChannelLite?
                    if (item != null) {
                        selectedAdapter?.moveChannel(item, to)
                    }
                }
            }
            // Removing a row also resyncs the side list and hides the clear button when nothing is
            // left.
            setRemoveListener { which ->
                selectedAdapter?.removeAt(which)
                sideAdapter?.setSelectedChannels(selectedAdapter?.items)
                clearButton?.visibility =
                    if (selectedAdapter?.isEmpty == true)
                        View.INVISIBLE
                    else View.VISIBLE
            }
        }

        listView?.apply {
            adapter = sideAdapter
            // A tap adds one channel with addChannel(channel, true); only when that returns true
            // does the list scroll to the new last row and the side list resync.
            onItemClickListener = AdapterView.OnItemClickListener { parent, _, position, _ ->
                val channel = parent.getItemAtPosition(position) as ChannelLite
                if (selectedAdapter?.addChannel(channel, true) == true) {
                    dragListView?.smoothScrollToPosition(selectedAdapter!!.count - 1)
                    sideAdapter?.setSelectedChannels(selectedAdapter!!.items)
                    clearButton?.visibility =
                        if (selectedAdapter == null || selectedAdapter!!.isEmpty)
                            View.INVISIBLE
                        else View.VISIBLE
                }
            }
        }
    }
}
