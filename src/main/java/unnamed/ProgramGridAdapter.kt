/*
 * Renders ProgramLite entries in a grid and delegates holder creation and binding to the nested
 * ViewHolderFactory. At construction the adapter turns compact mode on for phones and tablets. The
 * factory uses that flag and the grid style to pick between card and light layouts, and it
 * prepares the image options its holders share. setTvGridStyle swaps in a new factory and
 * setSpanCount changes the value passed to later bind calls. Clicks go to the supplied listener
 * or, by default, start the activity from AppIntents.programLiteIntent.
 */
package unnamed

import android.content.Context
import android.text.style.TextAppearanceSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import java.util.Calendar
import java.util.Locale
import elleria.library.manager.BaseAccountManager
import elleria.library.model.gson.program.ProgramLite

class ProgramGridAdapter(themedContext: Context, layoutId: Int = 1, private var spanCount: Int = -2, private val imageOptionsTag: String, tvGridStyle: BaseAccountManager.GridStyle, clickListener: RecyclerViewTypedAdapter.OnItemClickListener<ProgramLite>? = null) : RecyclerViewTypedAdapter.ItemType<ProgramLite, ProgramGridViewHolder>(themedContext, layoutId) {

    private val layoutInflater: LayoutInflater
    private var viewHolderFactory: ViewHolderFactory
    private val calendar: Calendar
    private val compactMode: Boolean
    override fun getItemClass(): Class<ProgramLite> {
        return ProgramLite::class.java
    }

    override fun getClickListener(): RecyclerViewTypedAdapter.OnItemClickListener<ProgramLite> {
        return imageSource
    }

    override fun bind(holder: ProgramGridViewHolder, item: ProgramLite) {
        viewHolderFactory.bindViewHolder(holder, item, spanCount)
    }

    override fun createViewHolder(parent: ViewGroup): ProgramGridViewHolder {
        return viewHolderFactory.createViewHolder(layoutInflater, parent, calendar)
    }

    /**
     * Only affects bind calls made afterwards; nothing here triggers a rebind.
     */
    fun setSpanCount(spanCount: Int) {
        this.spanCount = spanCount
    }

    /**
     * The replacement factory keeps the current compactMode and imageOptionsTag and changes only
     * the style, so only holders created afterwards use the new layout choice.
     */
    fun setTvGridStyle(newTvGridStyle: BaseAccountManager.GridStyle) {
        val context = inflater.context
        viewHolderFactory = ViewHolderFactory(context, compactMode,
                newTvGridStyle, imageOptionsTag)
    }

    /**
     * Computes spans, sizes and image options once in init and passes them to every holder it
     * creates; tvGridStyle matters only when useGrid is false.
     */
    class ViewHolderFactory(themedContext: Context, private val useGrid: Boolean, private var tvGridStyle: BaseAccountManager.GridStyle, imageOptionsTag: String) {
        private val titleSpan: TextAppearanceSpan
        private val subtitleSpan: TextAppearanceSpan
        private val imageProfile: String
        private val imageSize: String
        private val thumbnailOptions: CardConfigs.CardConfig
        private val imageOptions: CardConfigs.CardConfig
        fun bindViewHolder(holder: ProgramGridViewHolder, item: ProgramLite, spanCount: Int) {
            holder.bind(item, spanCount)
        }

        fun createViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup, calendar: Calendar): ProgramGridViewHolder {
            val holder: ProgramGridViewHolder
            // Grid mode always uses the card layout; otherwise the LIGHT style gets the light
            // layout with the text spans, and any other style gets the dark TV card layout.
            holder = if (useGrid) {
                ProgramCardViewHolder(layoutInflater.inflate(R.layout.item_program_grid, parent, false),
                        useGrid,
                        calendar,
                        imageSize,
                        imageProfile,
                        imageOptions,
                        thumbnailOptions)
            } else {
                if (tvGridStyle == BaseAccountManager.GridStyle.LIGHT) {
                    ProgramViewHolder(layoutInflater.inflate(R.layout.item_program_grid_light, parent, false),
                            calendar,
                            imageProfile,
                            thumbnailOptions,
                            titleSpan,
                            subtitleSpan)
                } else {
                    ProgramCardViewHolder(layoutInflater.inflate(R.layout.item_program_grid_tv_dark, parent, false),
                            useGrid,
                            calendar,
                            imageSize,
                            imageProfile,
                            imageOptions,
                            thumbnailOptions)
                }
            }
            return holder
        }

        init {
            titleSpan = TextAppearanceSpan(themedContext, R.style.RecordText_Title)
            subtitleSpan = TextAppearanceSpan(themedContext, R.style.RecordText_Subtitle)
            thumbnailOptions = CardConfigs.optionsFromDimen(themedContext.resources, R.dimen.default_unknown_profile)
            imageOptions = CardConfigs.buildOptions(themedContext,
                    targetWidthDimen = R.dimen.details_default_unknown_profile, targetHeightDimen = R.dimen.grid_unknown_profile)
            // A grid on a large screen uses the "medium" key, any other grid uses "large", and
            // non-grid mode uses "thumb".
            val imageSizeKey = if (useGrid) {
                if (ConnectivityUtils.isLargeScreen(themedContext)) "medium" else "large"
            } else {
                "thumb"
            }
            imageSize = CardConfigs.resolveSizeForDensityHigh(themedContext.resources, imageSizeKey)
            imageProfile = CardConfigs.resolveThumbSize(themedContext.resources)
            // In grid mode the error drawable is tinted and rounded, and its resource is chosen by
            // dark theme first, then phone, then the TV variant; in non-grid mode it is a plain
            // drawable of the same size.
            imageOptions.error = if (useGrid) {
                DrawableFactory.createTintedDrawable(themedContext, imageOptions.width, imageOptions.height,
                        if (ConnectivityUtils.isDarkTheme(themedContext)) R.drawable.rounded_copy_dark else if (ConnectivityUtils.isPhone(themedContext)) R.drawable.rounded_copy else R.drawable.rounded_copy_tv)
            } else {
                DrawableFactory.createDrawable(themedContext, imageOptions.width, imageOptions.height)
            }
            imageOptions.tag = imageOptionsTag
            thumbnailOptions.tag = imageOptionsTag
            // Thumbnails carry the same tag as the main images but no transform.
            thumbnailOptions.transform = null
        }
    }

    private val imageSource: RecyclerViewTypedAdapter.OnItemClickListener<ProgramLite>

    init {
        // Passed on as useGrid, so only devices that are neither phone nor tablet get the non-grid
        // layouts that depend on the style.
        compactMode = ConnectivityUtils.isPhone(themedContext) || ConnectivityUtils.isTablet(themedContext)
        viewHolderFactory = ViewHolderFactory(themedContext, compactMode, tvGridStyle, imageOptionsTag)
        // A single calendar with the French locale is shared by every created holder.
        calendar = Calendar.getInstance(Locale.FRANCE)
        layoutInflater = LayoutInflater.from(themedContext)
        // Without a supplied listener, tapping an item starts the program activity built from that
        // item.
        imageSource = clickListener ?: RecyclerViewTypedAdapter.OnItemClickListener.create { programLite: ProgramLite, _: Any? -> themedContext.startActivity(AppIntents.programLiteIntent(themedContext, programLite)) }
    }
}
