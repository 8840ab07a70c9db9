/*
 * Shows a list of third-party libraries and opens a library's link when its row is tapped.
 * onCreate builds the adapter and its click handler. onCreateView then attaches that adapter to
 * the inflated recycler. onViewCreated loads the list from a raw resource, narrows it by two
 * package names, and passes the result to the adapter. The adapter must therefore exist before the
 * view is created.
 */
package unnamed

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.koin.android.ext.android.get
import elleria.library.model.ThirdLibrary
import unnamed.AutoPromoActions.ClickHandlerFactory

class LibraryListFragment : BaseFragment3() {

    private lateinit var recycler: RecyclerView
    private lateinit var adapter: LibraryAdapter

    companion object {
        fun newInstance(extras: Bundle): LibraryListFragment {
            val fragment = LibraryListFragment()
            // Storing extras as arguments lets them survive the fragment being recreated.
            fragment.arguments = extras
            return fragment
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        adapter = LibraryAdapter(activity as Activity)
        // If the fragment is detached, activity is null and the tap does nothing.
        adapter.setItemClickHandler(ClickHandlerFactory.create { data: ThirdLibrary, _: Any? ->
            activity?.let { it ->
                DialogsAndLinks.openUri(it, Uri.parse(data.link))
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, viewgroup: ViewGroup?, bundle: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_licence_list, viewgroup, false)
        recycler = view.findViewById(R.id.recycler)
        recycler.apply {
            layoutManager = LinearLayoutManager(this@LibraryListFragment.context)
            adapter = this@LibraryListFragment.adapter
        }
        return view
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        val librariesTo = LibraryLoader.load(
            activity as AppCompatActivity,
            get(),
            R.raw.library_list
        )
            .withNames("${getString(R.string.core_library_software_package)},${getString(R.string.pager_sdk_library_software_package)}".split(","))
            .fetch()
        adapter.update(librariesTo, true)
    }
}
