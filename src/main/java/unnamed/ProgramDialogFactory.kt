package unnamed

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.ArrayAdapter
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import org.koin.android.ext.android.get
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import elleria.library.api.APIPrismaService
import elleria.library.model.gson.channel.ChannelLite
import elleria.library.model.gson.program.ProgramLite

/**
 * The dialog that a channel of the day grid opens: the channel's programs of that day (from the
 * broadcasts of the Prisma backend, for the channel and the day), each with its start time; a
 * program opens its detail screen. While loading, and when the day has no program or the request
 * fails, the dialog says so.
 */
object ProgramDialogFactory {

    fun create(channel: ChannelLite, beginTimestamp: Long): DialogFragment =
        ChannelDayProgramsDialog().apply {
            arguments = Bundle(2).apply {
                putParcelable(ARG_CHANNEL, channel)
                putLong(ARG_TIMESTAMP, beginTimestamp)
            }
        }

    private const val ARG_CHANNEL = "extra_channel"
    private const val ARG_TIMESTAMP = "extra_begin_timestamp"

    class ChannelDayProgramsDialog : DialogFragment() {
        private var programs: List<ProgramLite> = emptyList()
        private lateinit var adapter: ArrayAdapter<String>

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val channel = requireArguments().getParcelable<ChannelLite>(ARG_CHANNEL)
            val timestamp = requireArguments().getLong(ARG_TIMESTAMP, System.currentTimeMillis() / 1000L)
            adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1,
                mutableListOf(getString(R.string.channel_day_programs_loading)))
            val dialog = AlertDialog.Builder(requireContext())
                .setTitle(channel?.name)
                .setAdapter(adapter) { _, which ->
                    programs.getOrNull(which)?.let { program ->
                        startActivity(IntentFactory3.programLiteIntent(requireContext(), program))
                    }
                }
                .setNegativeButton(android.R.string.cancel, null)
                .create()
            if (channel != null) {
                load(channel, timestamp)
            }
            return dialog
        }

        private fun load(channel: ChannelLite, timestamp: Long) {
            val app = requireContext().applicationContext
            val main = Handler(Looper.getMainLooper())
            Thread {
                val params = HashMap<String, String>()
                params["channels"] = channel.id.toString()
                params["date"] = DateFormatter.formatDateUs(timestamp)
                val api = (app as android.content.ComponentCallbacks).get<APIPrismaService>()
                val response = RequestHelper.performRequestPrisma(app, api.getProgramsBroadcast(ProgramLite.getProjection(app), params))
                val result = if (response.isSuccess()) response.data ?: arrayListOf() else null
                main.post { show(result) }
            }.start()
        }

        private fun show(result: List<ProgramLite>?) {
            if (!isAdded) return
            programs = result ?: emptyList()
            val hour = SimpleDateFormat("HH:mm", Locale.FRANCE)
            adapter.clear()
            when {
                result == null -> adapter.add(getString(R.string.channel_day_programs_error))
                result.isEmpty() -> adapter.add(getString(R.string.progList_noProgram))
                else -> adapter.addAll(result.map { hour.format(Date(it.Timestamp * 1000L)) + "  " + it.Title })
            }
        }
    }
}
