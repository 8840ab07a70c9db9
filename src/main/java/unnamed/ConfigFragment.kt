package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import elleria.section.remote.library.model.BoxRemote
import java.util.concurrent.Executors

/**
 * The remote's setup (ActivityConfigRemote): the boxes known on this network (saved, and those
 * that the box discovery finds on the local network while the screen is open). Picking one makes
 * it the default remote and opens the remote control.
 */
class ConfigFragment : Fragment() {

    private lateinit var adapter: ArrayAdapter<BoxRemote>
    private lateinit var emptyView: TextView
    private val discovery = Executors.newSingleThreadExecutor()

    private val boxReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (isAdded) refresh()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.remote_config_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = ArrayAdapter(requireContext(), R.layout.remote_config_item, android.R.id.text1, ArrayList<BoxRemote>())
        emptyView = view.findViewById(R.id.empty)
        val list = view.findViewById<ListView>(R.id.list)
        list.adapter = adapter
        list.emptyView = emptyView
        list.setOnItemClickListener { _, _, position, _ -> choose(adapter.getItem(position)!!) }
        refresh()
    }

    override fun onStart() {
        super.onStart()
        val appContext = requireContext().applicationContext
        LocalBroadcastProvider.getInstance(appContext).registerReceiver(boxReceiver,
            IntentFilter().apply {
                addAction("action_box_added")
                addAction("action_box_detected")
                addAction("action_box_updated")
            })
        // Looks for the boxes of this network (SSDP, NSD, UPnP); the ones found are saved and
        // announced, which refreshes the list.
        discovery.execute {
            try {
                BoxDetector.dispatchDiscovery(DISCOVERY_MS, BoxDetector.createDiscoverers(appContext))
            } catch (e: Exception) {
                // no network: the saved boxes stay listed
            }
        }
    }

    override fun onStop() {
        LocalBroadcastProvider.getInstance(requireContext().applicationContext).unregisterReceiver(boxReceiver)
        super.onStop()
    }

    override fun onDestroy() {
        discovery.shutdownNow()
        super.onDestroy()
    }

    private fun refresh() {
        val remotes = BoxRemoteStore(requireContext()).allRemotes
        adapter.clear()
        adapter.addAll(remotes)
        emptyView.setText(R.string.remote_config_searching)
    }

    private fun choose(remote: BoxRemote) {
        val context = requireContext()
        val store = BoxRemoteStore(context)
        remote.setIsDefault(true)
        store.saveRemote(context, remote)
        store.clearDefault(remote)
        startActivity(ActivityLauncher.createRemoteIntent(context))
        requireActivity().finish()
    }

    companion object {
        private const val DISCOVERY_MS = 6000

        @JvmStatic
        fun newInstance(extras: Bundle?): ConfigFragment = ConfigFragment().apply { arguments = extras }
    }
}
