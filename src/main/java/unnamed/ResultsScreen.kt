/*
 * Shows the results list of the weekly program flow, with a menu action to start over and a
 * floating button for sharing the list. On view creation it fills the list from the view model's
 * filtered programs, or from saved programs when that is null, then either reuses a stored share
 * URL or asks the view model to save the list and waits for the URL. The share button briefly
 * expands and shrinks again after two seconds.
 */
package unnamed

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import elleria.section.prg_week.PrgWeekManager
import elleria.section.prg_week.library.model.gson.PrgWeekContent
import elleria.section.prg_week.library.model.gson.PrgWeekResult
import elleria.section.prg_week.ui.PrgWeekHomeActivity
import unnamed.DimensionUtils
import unnamed.PrgWeekFragment as HomeScreen

class ResultsScreen : PresenterListFragment() {

    private fun showRestartDialog() {
        AlertDialog.Builder(requireContext()).setTitle("Attention")
            .setMessage("Vous allez perdre votre liste de programmes. Voulez-vous recommencer ?")
            .setPositiveButton("Je recommence") { d, w -> onRestartConfirmed(d, w) }
            .setNegativeButton("Plus tard") { d, w -> onRestartCancelled(d, w) }
            .create().show()
    }

    private fun onRestartConfirmed(dialog: DialogInterface, which: Int) {
        // Clears the view model's cache before returning to a new home fragment.
        viewModel?.clearCache()
        (requireActivity() as PrgWeekHomeActivity).replaceFragment(HomeScreen.newInstance(), false, true)
    }

    private fun onRestartCancelled(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    private fun onShareUrlReady(button: ExtendedFloatingActionButton, fc: ApiResponse<*>) {
        // On failure nothing happens: the button stays shrunk and has no share click action.
        if (fc.success) {
            val shareUrl = (fc.data as PrgWeekResult).url
            PrgWeekManager.saveShareUrl(requireContext(), shareUrl)
            showShareButton(button, shareUrl)
        }
    }

    private fun showShareButton(button: ExtendedFloatingActionButton, shareUrl: String) {
        button.extend()
        // The shrink is posted on the main looper 2000 ms after extending; the click listener is
        // set either way and captures this URL.
        Handler(Looper.getMainLooper()).postDelayed({ resetShareButton(button) }, 2000)
        button.setOnClickListener { onShareClicked(shareUrl, it) }
    }

    private fun resetShareButton(button: ExtendedFloatingActionButton) {
        button.shrink()
    }

    private fun onShareClicked(shareUrl: String, view: View) {
        AnalyticsTracker.trackEventFromResource(mAppContext, R.string.prgWeek_shareList)
        val shareIntent = Intent("android.intent.action.SEND")
        shareIntent.type = "text/plain"
        val shareText = getString(R.string.prg_week_share_content, shareUrl)
        shareIntent.putExtra("android.intent.extra.TEXT", shareText)
        shareIntent.putExtra("android.intent.extra.HTML_TEXT", shareText)
        // The chooser starts only if some activity can handle the SEND intent, so a device with no
        // share target does nothing.
        if (IntentUtils.canResolve(shareIntent, mAppContext)) {
            startActivity(Intent.createChooser(shareIntent, mAppContext.getString(R.string.abc_shareactionprovider_share_with_application)))
        }
    }

    override fun shouldRefresh(): Boolean {
        // Returns false while detached; otherwise it records a screen view and returns true.
        val activity = activity ?: return false
        AnalyticsTracker.trackScreenFromResource(activity, R.string.screen_prg_week_results)
        return true
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_recycler_view_fab
    }

    override fun getBottomPadding(): Int {
        // 72 dp converted to pixels for the current screen density, e.g. 144 px at density 2.
        return DimensionUtils.dpToPx(resources, 72)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_prgweek_results, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_reset) {
            AnalyticsTracker.trackEventFromResource(mAppContext, R.string.prgWeek_restartList)
            showRestartDialog()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHeader(-1, R.string.prgWeek_titleResults, R.string.prgWeek_subTitleResults)
        val context = requireContext()
        val mAdapter = ProgramAdapter(context)
        // The view model's list takes priority; the saved list is only a fallback when it is
        // missing.
        var programList: List<PrgWeekContent.Program>? = viewModel?.filteredPrograms
        if (programList == null) {
            programList = PrgWeekManager.getSavedPrograms(context)
        }
        if (programList != null) {
            // toList() passes a copy, so the adapter's content does not follow later changes to
            // the source list.
            setContent(mAdapter, programList.toList(), null, false)
            val divider = ContextCompat.getDrawable(context, R.drawable.divider_recycler)!!
            val dividerHeight = resources.getDimensionPixelSize(R.dimen.list_divider_height)
            getRecyclerView().addItemDecoration(HorizontalDividerDecoration(divider, dividerHeight))
        }
        val button = view.findViewById<ExtendedFloatingActionButton>(R.id.btnNext)
        // The button starts shrunk and visible before any share URL is known.
        button.shrink()
        ViewUtils.show(button)
        val shareUrl = PrgWeekManager.getShareUrl(context)
        // A stored URL is reused directly; only when it is empty or missing is saveList observed,
        // tied to the view lifecycle so the observer stops with the view.
        if (StringUtils.isNotEmpty(shareUrl)) {
            showShareButton(button, shareUrl!!)
        } else {
            viewModel?.saveList()?.observe(viewLifecycleOwner) { fc ->
                onShareUrlReady(button, fc)
            }
        }
    }

    companion object {
        fun newInstance(): ResultsScreen {
            return ResultsScreen()
        }
    }
}
