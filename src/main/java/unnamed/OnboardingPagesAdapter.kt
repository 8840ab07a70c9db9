package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * The onboarding's pages (layout onboarding_page): each page's image, and in the onboarding's
 * variant ([showTexts]) its title and subtitle; a page without them shows its image alone.
 */
class OnboardingPagesAdapter(private val showTexts: Boolean) : RecyclerView.Adapter<OnboardingPagesAdapter.PageHolder>() {

    private var pages: List<OnboardingScreen> = emptyList()

    fun setPages(pages: List<OnboardingScreen>) {
        this.pages = pages
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = pages.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder =
        PageHolder(LayoutInflater.from(parent.context).inflate(R.layout.onboarding_page, parent, false))

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        val page = pages[position]
        holder.image.setImageResource(page.imageRes)
        holder.title.bindText(if (showTexts) page.titleRes else null)
        holder.subtitle.bindText(if (showTexts) page.subtitleRes else null)
    }

    private fun TextView.bindText(res: Int?) {
        if (res != null) setText(res)
        visibility = if (res != null) View.VISIBLE else View.GONE
    }

    class PageHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.image)
        val title: TextView = view.findViewById(R.id.title)
        val subtitle: TextView = view.findViewById(R.id.subtitle)
    }
}
