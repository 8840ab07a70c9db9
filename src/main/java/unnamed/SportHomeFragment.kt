/*
 * Shows one day's sport competitions and their matches, filtered by two spinners: one for the date
 * and one for a sport or a single competition. onViewCreated sets up both spinners and observes
 * the sports view model. onSportsResult stores the list, builds the sport spinner entries once,
 * rebuilds the flat list in updateAdapter, and then subscribes to live scores, which feed
 * updateAdapter again. All of these share the fields timestamp (seconds, -1 for today) and
 * selected (null means all sports). Both spinners change one of these fields and then call
 * reloadContent; that path requests data again but registers no new observer.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import java.util.Calendar
import elleria.section.sport.library.model.Sport
import elleria.section.sport.library.model.SportCompet
import elleria.section.sport.library.model.SportCompet.Set.Match
import elleria.section.sport.library.model.SportCompet.Set.Match.Program
import elleria.section.sport.library.model.SportLite
import unnamed.ListAdapterBase
import unnamed.ResultHolder
import unnamed.SportCompetAdapter as SportHomeAdapter
import unnamed.SportMatchesViewModel

class SportHomeFragment : BaseListFragment() {
  /**
   * Backs the sport spinner with a flat list of three kinds of item: the "all" String, SportLite
   * headers and SportCompetLite entries. Drop-down rows are styled per kind by bindData. The
   * collapsed row reuses the same view and holder, then resetView undoes that styling.
   */
  private inner class SportCompetSpinnerAdapter(
      context: Context,
      private val items: List<Any>) : BaseAdapter() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val margin: Int = context.resources.getDimensionPixelSize(R.dimen.margin)
    /**
     * Uses the fragment's own context rather than the constructor's, so the adapter can only be
     * built while the fragment is attached.
     */
    private val boldTypeface: Typeface? = ResourcesCompat.getFont(requireContext(), R.font.roboto_medium)
    private val regularTypeface: Typeface? = ResourcesCompat.getFont(requireContext(), R.font.roboto_regular)

    private inner class HolderSpinnerSportCompet(view: View) {
      private val textView: TextView = view.findViewById(android.R.id.text1)
      private val imageView: ImageView = view.findViewById(R.id.icon)

      // Activation marks the current selection: the String row when nothing is selected, a sport
      // when its key matches, and a competition when its identifier matches. Margins make a visual
      // tree. With margin = 8px, a sport header gets 16px above it, and a competition is indented
      // 16px with 8px above and below.
      fun bindData(data: Any) {
        imageView.hide()

        if (data is String) {
          textView.isActivated = selected == null
          textView.text = data
          textView.typeface = boldTypeface

          val params = textView.layoutParams as? ViewGroup.MarginLayoutParams
          if (params != null) {
            params.topMargin = margin
            params.bottomMargin = margin / 2
            params.leftMargin = 0
          }
          textView.isAllCaps = true
        } else if (data is SportLite) {
          textView.isActivated = data.sport == (selected as? SportLite)?.sport
          textView.text = data.label
          textView.typeface = boldTypeface

          val params = textView.layoutParams as? ViewGroup.MarginLayoutParams
          if (params != null) {
            params.topMargin = margin * 2
            params.bottomMargin = margin / 2
            params.leftMargin = 0
          }
          textView.isAllCaps = true
        } else if (data is SportCompetLite) {
          textView.isActivated = data.identifier == (selected as? SportCompetLite)?.identifier
          textView.text = data.label
          textView.typeface = regularTypeface

          val params = textView.layoutParams as? ViewGroup.MarginLayoutParams
          if (params != null) {
            params.topMargin = margin
            params.bottomMargin = margin
            params.leftMargin = margin * 2
          }
          textView.isAllCaps = false
        }
      }

      // Undoes every margin, typeface and caps change that bindData may have made. Without this, a
      // collapsed spinner would keep the indent of a competition row. Only the "all" String is
      // shown unselected and not activated.
      fun resetView(data: Any) {
        imageView.show()
        textView.typeface = boldTypeface
        textView.isSelected = data !is String
        textView.isActivated = data !is String
        textView.isAllCaps = false
        val params = textView.layoutParams as? ViewGroup.MarginLayoutParams
        if (params != null) {
          params.bottomMargin = 0
          params.topMargin = 0
          params.leftMargin = 0
        }
        textView.setPadding(0, 0, 0, 0)
      }
    }

    /**
     * The holder is stored in the view's tag so recycled views skip the findViewById calls.
     * bindData runs on every call, so a reused view is always restyled for its new item.
     */
    private fun getOrInflateView(position: Int, convertView: View?, group: ViewGroup?): View {
      var v = convertView

      if (v == null) {
        v = inflater.inflate(R.layout.view_spinner_tab_sport_compet, group, false)
        v!!.tag = HolderSpinnerSportCompet(v)
      }

      val holder = v.tag as HolderSpinnerSportCompet
      holder.bindData(items[position])

      return v
    }

    override fun getCount(): Int {
      return items.size
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
      return getOrInflateView(position, convertView, parent)
    }

    override fun getItem(position: Int): Any {
      return items[position]
    }

    /**
     * Order matters here: getOrInflateView has already run bindData, and resetView must run
     * afterwards to override it for the collapsed display.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
      val v = getOrInflateView(position, convertView, parent)

      val holder = v.tag as HolderSpinnerSportCompet
      holder.resetView(items[position])

      return v
    }

    override fun getItemId(position: Int): Long {
      return -1
    }
  }

  companion object {
    fun create(): SportHomeFragment {
      return SportHomeFragment()
    }
  }

  /**
   * Neither spinner belongs to the fragment's list. The sport spinner lives in the fragment
   * layout, and the date spinner lives in a custom action bar view inflated in onViewCreated.
   */
  private lateinit var spinnerDate: Spinner
  private lateinit var spinnerSports: Spinner

  /**
   * Holds the latest successful sports result and is replaced by each new one. It is null until
   * the first result arrives.
   */
  private var sports: ArrayList<Sport>? = null
  private var livescores: ArrayList<Match>? = null
  /**
   * Day being viewed, in seconds since the epoch; -1 means the current time. It is multiplied by
   * 1000 wherever a Calendar needs it.
   */
  private var timestamp = -1L
  private var selected: Parcelable? = null
  /**
   * Filled only once by buildSportLites. Because the instance is retained, it survives view
   * recreation and refills the spinner in onViewCreated.
   */
  private val sportLites: ArrayList<SportLite> = arrayListOf()

  private val sportsViewModel: SportsViewModel by viewModels()
  private val liveScoreViewModel: SportMatchesViewModel by viewModels()
  /**
   * Kept so the previous live-score observer can be removed before a new one is added.
   */
  private var liveScoreData: LiveData<*>? = null

  /**
   * A competition row opens its detail screen for the currently viewed day. A Program opens its
   * broadcast. Other item kinds are ignored.
   */
  private val itemCallback: AutoPromoActions.ClickHandlerFactory<Any> =
      AutoPromoActions.ClickHandlerFactory.create { data: Any, _ ->
        if (data is SportCompetLite) {
          requireActivity().startActivity(
              ActivityLauncher.createDetailIntent(requireContext(), data, timestamp))
        } else if (data is Program) {
          requireActivity().startActivity(
              ActivityLauncher.programBroadcastIntent(requireContext(), data.id, data.broadcastId))
        }
      }

  /**
   * Runs only while sportLites is empty. It still calls setupSportSpinner when sports is null,
   * which leaves only the "all" entry. A sport with a null key passes "" to each competition
   * entry.
   */
  private fun buildSportLites() {
    if (sportLites.isEmpty()) {
      val allSports = sports
      if (allSports != null) {
        for (sport in allSports) {
          val competLites = arrayListOf<SportCompetLite>()
          for (sportCompet in sport.competitions ?: emptyList()) {
            competLites.add(SportCompetLite.create(sport.sport ?: "", sportCompet))
          }
          sportLites.add(SportLite.fromSport(sport, competLites))
        }
      }

      setupSportSpinner(sportLites)
    }
  }

  /**
   * Rebuilds the whole list as a flat sequence: each sport's label String, followed by one
   * SportCompetLite per competition shown. Each competition carries only the matches whose local
   * calendar day equals the viewed day.
   */
  private fun updateAdapter() {
    val filteredSports = arrayListOf<Sport>()
    if (selected == null) {
      filteredSports.addAll(sports ?: emptyList())
    } else if (selected is SportLite) {
      val sportLite = selected as SportLite
      filteredSports.addAll(sports?.filter { it.sport == sportLite.sport } ?: emptyList())
    } else if (selected is SportCompetLite) {
      val competLite = selected as SportCompetLite
      // With a competition selected, a sport is kept if any of its competitions has that
      // identifier. The per-competition check below then drops the sport's other competitions.
      filteredSports.addAll(
          sports?.filter { filteredSport ->
            filteredSport.competitions?.filter { it.identifier == competLite.identifier }
                ?.isNotEmpty() ?: false
          } ?: emptyList())
    }

    val items = arrayListOf<Any>()

    // Example: timestamp = 1000 gives now = 1,000,000 ms. Clearing the time of day then gives the
    // start of that local day, which every match is compared against.
    val now = if (timestamp == -1L) System.currentTimeMillis() else timestamp * 1000L
    val startDay = Calendar.getInstance()
    startDay.timeInMillis = now
    CalendarFactory.clearTime(startDay)

    val timeInMillis = startDay.timeInMillis
    val matchCal = Calendar.getInstance()

    for (sport in filteredSports) {
      items.add(sport.label ?: "")

      // One buffer is reused across competitions. It is copied into a new list before clear();
      // otherwise the competition would be handed a list that is emptied straight away.
      val matches = arrayListOf<Match>()
      val sportCompets = sport.competitions ?: emptyList()
      for (compet in sportCompets) {
        // With a competition selected, only that competition is listed
        if (selected == null || selected is SportLite
            || (selected is SportCompetLite && (selected as SportCompetLite).identifier == compet.identifier)) {
          val sportCompetLite = SportCompetLite.create(sport.sport ?: "", compet)
          items.add(sportCompetLite)

          val sets = compet.sets ?: emptyList()
          for (s in sets) {
            // Only the matches played on the selected day
            matches.addAll(s.matches?.filter {
              matchCal.timeInMillis = it.timestamp * 1000L
              CalendarFactory.clearTime(matchCal)

              matchCal.timeInMillis == timeInMillis
            } ?: emptyList())
          }

          if (matches.isNotEmpty()) {
            val matchesForDay = arrayListOf<Match>()
            matchesForDay.addAll(matches)
            sportCompetLite.matches = matchesForDay
            matches.clear()
          }
        }
      }
    }

    // Matches are found in the live scores through their equals, and each is updated in place.
    // Rows therefore show live values without the whole list being replaced.
    if (livescores != null) {
      items.filterIsInstance<SportCompetLite>().forEach {
        it.matches?.forEach { m ->
          val index = livescores!!.indexOf(m)
          if (index > -1) {
            val livescore = livescores!![index]
            m.updateFromLivescore(livescore)
          }
        }
      }
    }

    val recyclerView = getRecyclerView()
    // The click listener is attached only when the adapter is first created. Later rebuilds keep
    // that adapter and swap its items and options.
    if (recyclerView.adapter == null) {
      val adapter = SportHomeAdapter(requireActivity(), items, true, true, if (selected is SportCompetLite) 15 else 3)
      adapter.setOnItemClickListener(itemCallback)
      recyclerView.adapter = adapter
    } else {
      val adapter = recyclerView.adapter as SportHomeAdapter
      adapter.setItems(items)
      adapter.updateOptions(true, true, if (selected is SportCompetLite) 15 else 3)
    }
  }

  override val emptyMessage: String
    get() = getString(R.string.sport_empty)

  override fun getLayoutResId() = R.layout.fragment_recyclerview

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setHasOptionsMenu(false)
    // Keeps sports, sportLites, selected and timestamp across configuration changes. The
    // view-related setup in onViewCreated must still run again each time.
    retainInstance = true

    // A missing argument and a missing extra both fall back to -1, meaning today.
    timestamp = arguments?.getLong("extra_timestamp", -1L) ?: -1L
  }

  @SuppressLint("InflateParams")
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    val toolbarCustomView = LayoutInflater.from(requireContext()).inflate(R.layout.view_tab_spinners, null)
    spinnerDate = toolbarCustomView.findViewById(R.id.actionbar_spinner)
    spinnerSports = view.findViewById(R.id.spinner_sports)
    setupDateSpinner()
    if (sportLites.isNotEmpty()) {
      setupSportSpinner(sportLites)
    }
    setActionBarCustomView(toolbarCustomView, true)
    val recyclerView = getRecyclerView()
    recyclerView.setPadding(recyclerView.paddingLeft, recyclerView.resources.getDimensionPixelSize(R.dimen.shift),
        recyclerView.paddingRight, getBottomPadding())

    // This is the only place onSportsResult is attached. reloadContent calls loadSports without an
    // observer.
    loadSports(Observer { onSportsResult(it) })
  }

  override fun reloadContent(args: Bundle?) {
    loadSports()
  }

  /**
   * The sport spinner's container is visible only together with content; the empty, error and
   * loading states below hide it.
   */
  override fun showContent() {
    super.showContent()

    (spinnerSports.parent as? ViewGroup)?.show()
  }

  override fun showEmpty() {
    super.showEmpty()

    (spinnerSports.parent as? ViewGroup)?.hide()
  }

  override fun showError() {
    super.showError()

    (spinnerSports.parent as? ViewGroup)?.hide()
  }

  override fun showLoading(hideContent: Boolean) {
    super.showLoading(hideContent)

    (spinnerSports.parent as? ViewGroup)?.hide()
  }

  fun showInfoDialog(): Boolean {
    InfoDialog.show(requireActivity(), R.string.info_source_sport)
    return true
  }

  private fun loadSports(observer: Observer<ResultHolder<ArrayList<Sport>>>? = null) {
    val data = sportsViewModel.getSports("football,rugby,tennis", timestamp)
    if (observer != null) {
      data.observe(viewLifecycleOwner, observer)
    }

    if (sportsViewModel.isLoading()) {
      // The content is hidden during loading only for the default view, today with nothing
      // selected. A filtered or dated reload keeps the current list on screen while data loads.
      showLoading(selected == null && timestamp == -1L)
    }
  }

  /**
   * A null result keeps the previous live scores, but the list is still rebuilt.
   */
  private fun onLiveScoresResult(matches: ArrayList<Match>?) {
    if (matches != null) {
      livescores = matches
    }

    updateAdapter()
  }

  private fun onSportsResult(resource: ResultHolder<ArrayList<Sport>>?) {
    if (resource != null && resource.isSuccess()) {
      // sports is replaced by every result. The sport spinner is built only from the first result
      // for today with nothing selected, so it always lists every sport.
      val firstResult = timestamp == -1L && selected == null && (sports == null || sports!!.isEmpty())
      sports = resource.data
      if (firstResult) {
        buildSportLites()
      }

      updateAdapter()

      // Only one live-score subscription stays active. It is scoped to the selected competition's
      // identifier, or to null when a sport or nothing is selected.
      liveScoreData?.removeObservers(viewLifecycleOwner)
      val liveData = liveScoreViewModel.observeMatches((selected as? SportCompetLite)?.identifier)
      liveData.observe(
          viewLifecycleOwner, Observer { onLiveScoresResult(it) })
      liveScoreData = liveData

      // This relies on updateAdapter, called just above, having set an adapter of this type.
      if (!(getRecyclerView().adapter as ListAdapterBase<*>).isEmpty()) {
        showContent()
      } else {
        showEmpty()
      }
    } else if (resource == null) {
      showLoading(true)
    } else {
      showError()
    }
  }

  /**
   * Builds seven days spaced 86400 s apart, starting from yesterday. The preselected entry
   * defaults to index 1, which is today. Example: if timestamp equals today's timestamp plus
   * 86400, todayPos becomes 2. A timestamp of -1 never matches, so 1 stays.
   */
  private fun setupDateSpinner() {
    // From yesterday
    var day = (CalendarFactory.todayTimestamp() - 86400).toInt()

    var todayPos = 1
    var index = 0
    val timestamps = ArrayList<Int>()
    while (index < 7) {
      if (timestamp.toInt() == day) {
        todayPos = index
      }

      timestamps.add(day)
      day += 86400
      index++
    }

    val dateAdapter = DateSpinnerAdapter(requireActivity(), timestamps, "EEE d MMM")

    // The listener is removed while the adapter and selection are set, so the programmatic
    // setSelection does not trigger a reload. It is put back afterwards.
    spinnerDate.onItemSelectedListener = null
    spinnerDate.adapter = dateAdapter
    spinnerDate.setSelection(todayPos, false)

    spinnerDate.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
      override fun onItemSelected(adapter: AdapterView<*>, v: View, position: Int, id: Long) {
        // Stores the chosen day in seconds; reloadContent then fetches sports for it.
        timestamp = timestamps[position].toLong()
        reloadContent()
      }

      override fun onNothingSelected(adapter: AdapterView<*>) {}
    }
  }

  /**
   * Flattens the entries as "all", then each sport followed by its competitions. The index of the
   * current selection is found by sport key or competition identifier, and falls back to 0 ("all")
   * when nothing matches.
   */
  private fun setupSportSpinner(sites: ArrayList<SportLite>?) {
    val objects = arrayListOf<Any>()
    objects.add(getString(R.string.sport_all))
    if (sites != null) {
      for (site in sites) {
        objects.add(site)
        objects.addAll(site.competitions)
      }
    }

    var selectedPos = 0
    if (selected != null) {
      objects.forEachIndexed { index, item ->
        if (item is SportLite && selected is SportLite) {
          if ((selected as? SportLite)?.sport == item.sport) {
            selectedPos = index
          }
        } else if (item is SportCompetLite && selected is SportCompetLite) {
          if (item.identifier == (selected as? SportCompetLite)?.identifier) {
            selectedPos = index
          }
        }
      }
    }

    // The listener is detached for the same reason as in setupDateSpinner.
    spinnerSports.onItemSelectedListener = null
    spinnerSports.adapter = SportCompetSpinnerAdapter(requireContext(), objects)
    spinnerSports.setSelection(selectedPos, false)
    spinnerSports.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
      override fun onItemSelected(adapter: AdapterView<*>?, selectedView: View?, position: Int, id: Long) {
        val spinnerAdapter = adapter?.adapter as? SportCompetSpinnerAdapter
        val newSelected = spinnerAdapter?.getItem(position)
        if (newSelected != selected) {
          // The String entry maps to null, meaning all sports. Any other item becomes the new
          // filter and triggers a reload.
          selected = if (newSelected is String) null else newSelected as? Parcelable
          reloadContent()
        }
      }

      override fun onNothingSelected(adapter: AdapterView<*>?) {}
    }
  }
}
