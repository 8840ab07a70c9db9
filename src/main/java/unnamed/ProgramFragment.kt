/*
 * Dialog fragment that swaps child fragments inside R.id.content for one ProgramLite: the program
 * reminder view, a consent screen layered over it, and the reminder-delay detail. onCreate reads
 * the program from the arguments that newInstance sets, and onViewCreated shows the reminder view
 * only on first creation.
 */
package unnamed

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.batch.android.R
import elleria.library.model.gson.program.ProgramLite

class ProgramFragment : BaseDialogFragment() {
    private lateinit var currentBroadcast: ProgramLite

    private fun showFragment(fragment: Fragment, removeBackstack: Boolean = false) {
        // Nothing is shown once state is saved, so this early return decides skipping and
        // commitAllowingStateLoss below only covers later cases.
        if (childFragmentManager.isStateSaved) {
            return
        }

        val transaction = childFragmentManager.beginTransaction()
        if (removeBackstack) {
            // Clears the whole child back stack before the replace.
            childFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        } else {
            // Pops any earlier entry for the same class so that the class sits on the back stack
            // at most once.
            childFragmentManager.popBackStack(fragment.javaClass.name, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            transaction.addToBackStack(fragment.javaClass.name)
        }
        // Every screen shown here takes the "content" tag. While the detail is on top,
        // showContent's safe cast gives null and a new reminder fragment replaces it.
        transaction.replace(R.id.content, fragment, "content")
        transaction.commitAllowingStateLoss()
    }

    fun showBroadcastDetail() {
        showFragment(ReminderDelayFragment.newInstance(currentBroadcast))
    }

    fun showConsentScreen() {
        // Runs only while a ProgramReminderFragment holds "content". It is hidden, not replaced,
        // so it keeps its state under the consent screen, and no back-stack entry is added.
        val reminderFragment = childFragmentManager.findFragmentByTag("content") as? ProgramReminderFragment
        reminderFragment?.let {
            childFragmentManager
                .beginTransaction()
                .hide(it)
                .add(R.id.content, ReminderFragment.ReminderFragmentFactory().create(), "consent")
                .commit()
        }
    }

    fun showContent() {
        val programFragment = childFragmentManager.findFragmentByTag("content") as? ProgramReminderFragment
        // Has three cases: with no reminder fragment it creates one; when the reminder is hidden
        // behind consent it reveals it and removes consent; when the reminder is visible it does
        // nothing.
        if (programFragment == null) {
            showFragment(ProgramReminderFragment.newInstance(currentBroadcast))
        } else if (programFragment.isHidden) {
            val consentFragment = childFragmentManager.findFragmentByTag("consent") as? ReminderFragment
            childFragmentManager
                .beginTransaction()
                .show(programFragment)
                .apply {
                    consentFragment?.let {
                        remove(it)
                    }
                }
                .commit()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireNotNull throws if the "extra_programlite" argument is missing, so the fragment
        // must be built through newInstance.
        currentBroadcast = requireNotNull(requireArguments().getParcelable<Parcelable>("extra_programlite")) as ProgramLite
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.activity_flow, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // On recreation the FragmentManager restores the child fragments, so adding content again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            showContent()
        }
    }

    override fun getTheme(): Int {
        return R.style.Theme_AppCompat_Translucent
    }

    companion object Factory {
        fun newInstance(program: ProgramLite): ProgramFragment {
            val bundle = Bundle()
            bundle.putParcelable("extra_programlite", program)
            return ProgramFragment().apply {
                arguments = bundle
            }
        }
    }
}
