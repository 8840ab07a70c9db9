/*
 * Plain RecyclerView holder that only wraps the item view it is given.
 */
package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class ViewHolder : RecyclerView.ViewHolder {

    constructor(itemView: View) : super(itemView)
}
