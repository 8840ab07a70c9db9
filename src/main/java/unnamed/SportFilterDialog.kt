/*
 * Bottom sheet that lets the user pick a date, a sport or competition, and a sport set, then
 * reports the picks when it closes. onCreate reads each optional list and preselected value from
 * the arguments, and onViewCreated sets up only the controls whose list was supplied. Spinner
 * listeners and set clicks just overwrite the selected* fields. onDismiss then sends those three
 * values, with the target fragment tag, through SportFilterNotifier. The two inner adapters read
 * the dialog's selection fields and typefaces directly to style the active entry.
 */
package unnamed

import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.BaseAdapter
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import java.util.ArrayList
import elleria.section.sport.library.model.SportLite
import elleria.section.sport.library.model.SportSetLite
import unnamed.SportCompetLite as Competition

/**
 * Each list stays null when its argument key is absent, and a null list means its control is never
 * set up or shown.
 */
class SportFilterDialog : BaseBottomSheetDialogFragment() {
    private var dates: ArrayList<Long>? = null
    private var sports: ArrayList<SportLite>? = null
    private var sportSets: ArrayList<SportSetLite>? = null
    private var selectedTimestamp: Long? = null
    /**
     * Holds either a SportLite or a Competition. Null stands for the leading "all" entry of the
     * sports spinner.
     */
    private var selectedFilter: Any? = null
    private var selectedSetId: Int? = null
    private var leftMargin = 0
    private var selectedTypeface: Typeface? = null
    private var defaultTypeface: Typeface? = null

    /**
     * The sheet fits its content when no set list was given or the list is empty.
     */
    override fun fitToContents() = sportSets == null || sportSets?.isEmpty() ?: true

    override fun initialState() = 3

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Indent applied to competition rows so they sit under their sport in the spinner.
        leftMargin = requireContext().resources.getDimensionPixelSize(R.dimen.spacing_m)
        selectedTypeface = ResourcesCompat.getFont(requireContext(), R.font.futura_medium)
        defaultTypeface = ResourcesCompat.getFont(requireContext(), R.font.futura_book)
        // Each value is read only if its key exists. This matters for the Int and Long values:
        // getInt and getLong would otherwise return 0 for an absent key instead of leaving the
        // field null.
        arguments?.let { args ->
            if (args.containsKey(EXTRA_TIMESTAMP)) {
                selectedTimestamp = args.getLong(EXTRA_TIMESTAMP)
            }
            if (args.containsKey(LIST_DATES)) {
                dates = args.getSerializable(LIST_DATES) as ArrayList<Long>
            }
            if (args.containsKey(EXTRA_FILTER)) {
                selectedFilter = args.getParcelable<Parcelable>(EXTRA_FILTER)
            }
            if (args.containsKey(LIST_SPORTS)) {
                sports = args.getParcelableArrayList(LIST_SPORTS)
            }
            if (args.containsKey(EXTRA_SPORT_SET_ID)) {
                selectedSetId = args.getInt(EXTRA_SPORT_SET_ID)
            }
            if (args.containsKey(LIST_SETS)) {
                sportSets = args.getParcelableArrayList(LIST_SETS)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_sport_filter, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The controls are independent: a dialog built by newInstance supplies only sets, so only
        // the sets list is prepared here.
        if (dates != null) {
            setupDatesSpinner(
                view.findViewById(R.id.title_dates),
                view.findViewById(R.id.spinner_dates)
            )
        }
        if (sports != null) {
            setupSportsSpinner(
                view.findViewById(R.id.title_compets),
                view.findViewById(R.id.spinner_sports)
            )
        }

        if (sportSets != null)
            setupSetsList(
                view.findViewById(R.id.recycler_sets)
            )

        view.findViewById<View>(R.id.close).setOnClickListener { dismiss() }
    }

    /**
     * Picking a set stores its id and dismisses at once, which triggers onDismiss and the refresh
     * broadcast. Date and sport choices made earlier in the same dialog are sent along with it.
     */
    private fun setupSetsList(recyclerView: RecyclerView) {
        val context = requireContext()

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = SportSetAdapter(context, (sportSets ?: emptyList())).apply {
            setListener(AutoPromoActions.ClickHandlerFactory.create { item: SportSetLite, _ ->
                selectedSetId = item.id
                dismiss()
            })
        }

        // Scroll at selected position
        val index = (sportSets ?: emptyList()).indexOfFirst {
            // With no selected set nothing matches, so index stays -1 and no scroll happens.
            selectedSetId != null && it.id == selectedSetId
        }
        if (index > -1)
            // The scroll is posted to the view's message queue so it runs after the current setup
            // step instead of inside it.
            recyclerView.post { recyclerView.scrollToPosition(index) }

        recyclerView.show()
    }

    private fun setupDatesSpinner(txtLabel: TextView, spinnerDates: Spinner) {
        val datesLabels = mutableListOf<String>()
        var selectedPosition = 0

        dates?.forEachIndexed { i, date ->
            if (date == -1L) {
                datesLabels.add(getString(R.string.filter_future))
            } else {
                datesLabels.add(
                    StringUtils.formatForDisplay(
                        DateFormatter.getDateFormatted(
                            date * 1000L,
                            "EEEE d MMMM"
                        )
                    ).toString()
                )
            }
            // The last matching date wins. With no match, position 0 is selected.
            if (selectedTimestamp != null && selectedTimestamp == date)
                selectedPosition = i
        }

        // The listener is detached while the adapter and initial selection are applied, and the
        // new one is installed afterwards.
        spinnerDates.onItemSelectedListener = null
        spinnerDates.adapter =
            ArrayAdapter(requireActivity(), R.layout.item_spinner_sport, android.R.id.text1, datesLabels)
        spinnerDates.setSelection(selectedPosition)

        spinnerDates.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, index: Int, id: Long) {
                // Only the field changes here. Nothing is reported until onDismiss.
                dates?.get(index)?.let {
                    if (it != selectedTimestamp) {
                        selectedTimestamp = it
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        txtLabel.show()
        spinnerDates.show()
    }

    private fun setupSportsSpinner(txtLabel: TextView, spinnerSports: Spinner) {
        // Builds one flat list: the "all" string at index 0, then each sport followed by its
        // competitions. For example, sport A with c1 and c2 plus sport B with c3 gives [all, A,
        // c1, c2, B, c3].
        val spinnerSportsAdapter = mutableListOf<Any>()
        spinnerSportsAdapter.add(getString(R.string.sport_spinner_all))

        var selectedPosition = 0

        sports?.let { sports ->
            for (sport in sports) {
                spinnerSportsAdapter.add(sport)
                spinnerSportsAdapter.addAll(sport.competitions)
            }
            // select the selectedFilter
            if (selectedFilter != null) {
                // The labelled run lets return@loop stop at the first match. Sports are compared
                // by sport and competitions by identifier, so position 0 ("all") stays selected
                // when nothing matches.
                run loop@{
                    spinnerSportsAdapter
                        .forEachIndexed { i, any ->
                            if (any is SportLite && selectedFilter is SportLite) {
                                if (any.sport == (selectedFilter as SportLite).sport) {
                                    selectedPosition = i
                                    return@loop
                                }
                            } else if (any is Competition && selectedFilter is Competition) {
                                if (any.identifier == (selectedFilter as Competition).identifier) {
                                    selectedPosition = i
                                    return@loop
                                }
                            }
                        }
                }
            }
        }

        spinnerSports.onItemSelectedListener = null
        spinnerSports.adapter = SportCompetSpinnerAdapter(requireContext(), spinnerSportsAdapter)
        spinnerSports.setSelection(selectedPosition)

        spinnerSports.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, index: Int, id: Long) {
                val item = (parent?.adapter as? SportCompetSpinnerAdapter)?.getItem(index)
                // Choosing the leading String entry resets the filter to null, meaning all sports.
                if (item != selectedFilter) {
                    selectedFilter = if (item is String) null else item
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        txtLabel.show()
        spinnerSports.show()
    }


    override fun onStart() {
        super.onStart()
        AnalyticsTracker.trackEventFromResource(requireContext(), R.string.google_analytics_screen_sport_filter)
    }

    /**
     * The broadcast is sent only while the fragment is still added. It carries whatever values the
     * controls last stored, including preselected values that were never changed.
     */
    override fun onDismiss(dialog: DialogInterface) {
        if (isAdded)
            SportFilterNotifier.sendRefreshBroadcast(targetFragmentTag(), selectedTimestamp, selectedFilter, selectedSetId)
        super.onDismiss(dialog)
    }

    /**
     * Items are the mixed String, SportLite and Competition list from setupSportsSpinner. Dropdown
     * rows keep the style set by bind. getView calls reset after bind, so the collapsed spinner
     * shows its item with default typeface, no activation, no caps and no indent.
     */
    private inner class SportCompetSpinnerAdapter(
        context: Context,
        private val sports: List<Any>
    ) : BaseAdapter() {
        private val inflater: LayoutInflater = LayoutInflater.from(context)

        override fun getCount() = sports.size

        override fun getItem(position: Int) = sports[position]

        /**
         * Items have no ids; every position reports -1.
         */
        override fun getItemId(position: Int) = -1L

        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
            return getOrInflateView(position, convertView, parent)
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view = getOrInflateView(position, convertView, parent)
            val holder: HolderSpinnerSportCompet = view.tag as HolderSpinnerSportCompet
            holder.reset()
            return view
        }

        /**
         * Views inflated here always get a holder in their tag, and both getView and the else
         * branch rely on it for their casts.
         */
        private fun getOrInflateView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val holder: HolderSpinnerSportCompet
            val view: View

            if (convertView == null) {
                view = inflater.inflate(R.layout.item_spinner_sport, parent, false)
                holder = HolderSpinnerSportCompet(view)
                view.tag = holder
            } else {
                view = convertView
                holder = view.tag as HolderSpinnerSportCompet
            }

            val item = sports[position]
            holder.bind(item)

            return view
        }

        private inner class HolderSpinnerSportCompet(view: View) {
            private val textView: TextView = view.findViewById<View>(android.R.id.text1) as TextView

            /**
             * Only the "all" string is activated when no filter is set. Sports and the "all"
             * string use selectedTypeface in caps with no indent. Competitions use
             * defaultTypeface, no caps and a leftMargin indent.
             */
            fun bind(any: Any) {
                if (any is String) {
                    textView.isActivated = selectedFilter == null
                    textView.text = any
                    textView.typeface = selectedTypeface
                    (textView.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin = 0
                    textView.isAllCaps = true
                } else if (any is SportLite) {
                    textView.isActivated = any.sport == (selectedFilter as? SportLite)?.sport
                    textView.text = any.label
                    textView.typeface = selectedTypeface
                    (textView.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin = 0
                    textView.isAllCaps = true
                } else if (any is Competition) {
                    textView.isActivated = any.identifier == (selectedFilter as? Competition)?.identifier
                    textView.text = any.label
                    textView.typeface = defaultTypeface
                    (textView.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin = leftMargin
                    textView.isAllCaps = false
                }
            }

            /**
             * Undoes every property bind may set, so the collapsed spinner view looks the same
             * whatever the item type.
             */
            fun reset() {
                textView.typeface = defaultTypeface
                textView.isSelected = false
                textView.isActivated = false
                textView.isAllCaps = false
                (textView.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin = 0
            }
        }
    }

    private inner class SportSetAdapter(context: Context, data: List<SportSetLite>) :
        BaseRecyclerAdapter<SportSetLite>(context, data) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return SportSetHolder(mInflater.inflate(2131624352, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as SportSetHolder).bind(getItem(position))
        }

        private inner class SportSetHolder(view: View) : RecyclerView.ViewHolder(view) {
            private val textView: TextView = view as TextView

            fun bind(set: SportSetLite) {
                // Only the set whose id equals selectedSetId is activated, and activation also
                // decides the typeface below.
                textView.isActivated = selectedSetId != null && selectedSetId == set.id
                textView.text = set.name

                // Apply custom textStyle according to isActivated
                if (textView.isActivated)
                    textView.typeface = selectedTypeface
                else
                    textView.typeface = defaultTypeface

                // Without a listener, clicks do nothing. With one, the dialog's listener stores
                // the id and dismisses. notifyDataSetChanged then rebinds the rows so the
                // activation and typeface follow the new selectedSetId.
                itemView.setOnClickListener {
                    mListener?.let {
                        it.onItemClick(set, null)
                        notifyDataSetChanged()
                    }
                }
            }
        }
    }

    companion object {

        /**
         * Argument keys read in onCreate. Each list key pairs with the selected value it is
         * matched against.
         */
        private const val LIST_DATES = "list_dates"
        private const val LIST_SPORTS = "list_sports"
        private const val LIST_SETS = "list_sets"

        private const val EXTRA_TIMESTAMP = "extra_timestamp"
        private const val EXTRA_FILTER = "sport_filter"
        private const val EXTRA_SPORT_SET_ID = "extra_sport_set_id"

        /**
         * Only the set list and set id go into the arguments, so this dialog shows just the sets
         * list, with the dates and sports fields left null.
         */
        fun newInstance(selectedSetId: Int, sportSets: ArrayList<SportSetLite>): SportFilterDialog {
            val bundle = Bundle().apply {
                putInt(EXTRA_SPORT_SET_ID, selectedSetId)
                putParcelableArrayList(LIST_SETS, sportSets)
            }

            return SportFilterDialog().apply {
                arguments = bundle
            }
        }
    }
}
