/*
 * Binds a Player into a person card. The base class fills the shared person fields, then this
 * holder sets the click handler, the full name, an age line and an elimination status badge. Rows
 * bound without a listener have their click handler cleared, so a reused row does not keep an old
 * handler.
 */
package unnamed

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import elleria.section.events.library.model.Player
import unnamed.AutoPromoActions.ClickHandlerFactory
import unnamed.CardConfigs.CardConfig

class PlayerViewHolder(
    itemView: View,
    private val playerClickListener: ClickHandlerFactory<Player>?
) : PersonViewHolder(itemView) {
    private val statusLayout: FrameLayout = itemView.findViewById(R.id.status)
    private val statusText: TextView = itemView.findViewById(R.id.text_status)
    private val descText: TextView = itemView.findViewById(R.id.desc)

    fun bind(player: Player, imageSize: String, imageOptions: CardConfig) {
        super.bindPerson(player.person, imageSize, imageOptions)
        if (playerClickListener != null) {
            itemView.setOnClickListener { view ->
                handleClick(this@PlayerViewHolder, player, view)
            }
        } else {
            itemView.setOnClickListener(null)
        }
        val isEliminated = player.isEliminated
        // The status text is used only when isEliminated is true; a null or false value hides the
        // badge whatever eliminatedText holds.
        val str = if (isEliminated != null && isEliminated) player.eliminatedText else null
        nameView().text = player.person?.fullname
        val personDesc = player.person?.getYearsOld(itemView.context)
        descText.text = personDesc
        // With no age text the name may wrap to two lines; when an age is shown, the name is
        // limited to one line.
        if (personDesc == null || personDesc.length == 0) {
            ViewUtils.hide(descText)
            nameView().maxLines = 2
        } else {
            ViewUtils.show(descText)
            nameView().maxLines = 1
        }
        if (str != null && str.length != 0) {
            ViewUtils.show(statusLayout)
            statusText.text = str
            return
        }
        ViewUtils.hide(statusLayout)
    }

    companion object {
        private fun handleClick(playerViewHolder: PlayerViewHolder, player: Player, view: View) {
            // This is reached only when a listener existed at bind time, because otherwise the
            // click listener was set to null.
            playerViewHolder.playerClickListener!!.onItemClick(player, playerViewHolder)
        }
    }
}
