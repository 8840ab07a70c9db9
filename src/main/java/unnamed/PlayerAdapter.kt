/*
 * Binds players to RecyclerView rows, giving every row a square image sized from one dimension
 * resource.
 */
package unnamed

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import java.util.ArrayList
import elleria.section.events.library.model.Player
import unnamed.DrawableFactory.createThemedDrawable

class PlayerAdapter(activity: Activity, list: ArrayList<Player>) :
        ListAdapterBase<Player>(activity, list) {

    private val imageSize: String
    private val imageOptions: CardConfigs.CardConfig

    /**
     * The size string and image options are computed once here and shared by every bind.
     */
    init {
        val crtSize = activity.resources
                .getDimensionPixelSize(2131165513)
        // A 96-pixel dimension gives "96x96".
        imageSize = "${crtSize}x$crtSize"
        imageOptions = CardConfigs.newOptions().apply {
            width = crtSize
            height = crtSize
            // The error drawable is built at the same square size.
            error = createThemedDrawable(activity, width, height, 2131231776)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // These casts assume every holder comes from onCreateViewHolder below.
        val playerHolder = holder as PlayerViewHolder
        val player = getItem(position) as Player
        playerHolder.bind(player, imageSize, imageOptions)
    }

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        val view: View = inflater.inflate(2131624299, parent, false)
        return PlayerViewHolder(view, onItemClickListener)
    }
}
