/*
 * Shows a live list of string messages from SnackbarHelper.messages in a full-screen vertical
 * RecyclerView, with a floating button that asks the root-scope GeolocFeature to refresh. Each
 * time the observed list changes, a new LogsAdapter wraps it, is swapped in, and the list then
 * smooth-scrolls toward its end. Item views are plain TextViews built in code, coloured with a
 * value resolved from the theme once per adapter.
 */
@file:OptIn(org.koin.core.annotation.KoinInternal::class)

package elleria.ui

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import elleria.ui.view.recyclerview.SpacingItemDecoration
import org.koin.android.ext.android.getKoin
import unnamed.GeolocFeature
import unnamed.Navigator
import unnamed.SnackbarHelper
import unnamed.resolveColor

class DebugLogsActivity : Navigator() {

    /**
     * The root scope's GeolocFeature is looked up on every click, not cached.
     */
    private fun onTestNotifClick(view: View) {
        (this.getKoin().scopeRegistry.rootScope.get(GeolocFeature::class, null, null) as GeolocFeature).refresh()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val themeBackgroundColor = this.theme.resolveColor(2130968940)
        this.setWindowBackground(ColorDrawable(themeBackgroundColor))

        val recyclerView = RecyclerView(this)
        recyclerView.layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        val itemSpacingDecoration = SpacingItemDecoration(recyclerView.resources.getDimensionPixelSize(2131166467))
        recyclerView.addItemDecoration(itemSpacingDecoration)
        // The list is MATCH_PARENT in both directions, so changes to its content never need to
        // resize the RecyclerView itself.
        recyclerView.setHasFixedSize(true)

        val button = MaterialButton(this)
        button.text = "test notif"
        button.setOnClickListener(::onTestNotifClick)

        // The observer is tied to this activity's lifecycle, so updates arrive only while it is
        // active and stop when it is destroyed.
        SnackbarHelper.messages.observe(this, Observer { logs -> onLogsChanged(recyclerView, logs) })

        this.setContentView(recyclerView)
        // addContentView layers the button over the RecyclerView in the content frame, anchored
        // bottom-end, instead of replacing it.
        this.addContentView(button, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.BOTTOM or Gravity.END))
    }

    private fun onLogsChanged(recyclerView: RecyclerView, logs: ArrayList<String>) {
        val adapter = LogsAdapter(this, logs)
        adapter.setHasStableIds(true)
        // Passing false keeps the current item views so the new adapter can rebind them; with
        // position-based stable ids, each row keeps its slot.
        recyclerView.swapAdapter(adapter, false)

        this.runOnUiThread { scrollToLatest(recyclerView) }
    }

    private fun scrollToLatest(recyclerView: RecyclerView) {
        // Aims at itemCount, one past the last index: with ten logs it targets 10. With no adapter
        // it targets 0.
        recyclerView.smoothScrollToPosition(recyclerView.adapter?.itemCount ?: 0)
    }

    class LogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * onCreateViewHolder always builds a bare TextView, so this cast matches every holder that
         * adapter creates.
         */
        private val textView = itemView as TextView

        fun showLog(log: String) {
            textView.text = log
        }
    }

    class LogsAdapter(context: Context, private val logs: List<String>) : RecyclerView.Adapter<LogViewHolder>() {

        private val textColor = context.theme.resolveColor(2130968932)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LogViewHolder {
            val textView = TextView(parent.context)
            textView.layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            textView.setTextColor(this.textColor)

            return LogViewHolder(textView)
        }

        override fun onBindViewHolder(holder: LogViewHolder, position: Int) {
            holder.showLog(this.logs[position])
        }

        /**
         * The id is just the position, so the third row has id 2 whatever text it shows.
         */
        override fun getItemId(position: Int) = position.toLong()

        override fun getItemCount() = this.logs.size
    }

    companion object
}
