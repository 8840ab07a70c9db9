/*
 * Shows a horizontally scrolling list of PersonLite cast entries. The Factory flattens a
 * ProgramDetail's persons map into one list and passes it to createIn. createIn reveals the
 * castingContainer and contentCasting views, empties the content box and adds a new CastingList.
 * The constructor sets the spacing, a horizontal LinearLayoutManager, the padding and a typed
 * adapter filled with the list.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import elleria.library.model.gson.PersonLite
import elleria.library.model.gson.program.ProgramDetail
import elleria.ui.view.recyclerview.SpacingItemDecoration

class CastingList(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0, casting: List<PersonLite>) : RecyclerView(context, attrs, defStyle) {

    init {
        val resources = context.resources

        val horizontalMargin = resources.getDimensionPixelSize(R.dimen.list_content_horizontal_margin) - resources.getDimensionPixelSize(R.dimen.list_item_horizontal_distance)
        val verticalMargin = resources.getDimensionPixelSize(R.dimen.list_item_horizontal_distance)

        addItemDecoration(SpacingItemDecoration(DimenUtils.dpToPx(resources, 4)))

        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        val adapter = RecyclerViewTypedAdapter(CastingItemBinder(context as Activity))
        adapter.setItems(casting)
        setAdapter(adapter)
        setPadding(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin)
        // With clipToPadding off, items scroll into the padding area instead of being cut off at
        // its edge.
        clipToPadding = false

        attachListeners()
    }

    override fun canScrollHorizontally(direction: Int): Boolean {
        // Disabling the view blocks horizontal scrolling in both directions.
        return isEnabled && super.canScrollHorizontally(direction)
    }

    companion object Factory {

        fun fromProgramDetail(context: Context, programDetail: ProgramDetail, viewRoot: View): CastingList {
            val casting = mutableListOf<PersonLite>()
            // A null persons map yields an empty list. Map keys are ignored, and each entry's list
            // is appended in iteration order.
            programDetail.persons?.let { map ->
                for ((_, personLiteList) in map.entries) {
                    casting.addAll(personLiteList)
                }
            }
            return createIn(context, casting, viewRoot)
        }

        fun createIn(context: Context, casting: List<PersonLite>, viewRoot: View): CastingList {
            val mCastingTitle = viewRoot.findViewById<View>(R.id.castingContainer)
            show(mCastingTitle)
            val castingBox = viewRoot.findViewById<ViewGroup>(R.id.contentCasting)
            // Clearing the box first stops repeated calls from stacking several lists inside it.
            castingBox.removeAllViews()
            show(castingBox)
            val castingList = CastingList(context = context, casting = casting)
            castingBox.addView(castingList)
            return castingList
        }
    }
}
