package unnamed

import android.app.Activity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import elleria.library.model.gson.People

/**
 * A person that an article names, in the article's people list: the person's photo and name; a
 * click opens the person's detail.
 */
class NewsItemType(private val activity: Activity) :
    RecyclerViewTypedAdapter.ItemType<People, RecyclerViewTypedAdapter.ViewHolder>(activity, 0) {

    private val imageSize = PicassoLoader.resolveSmallImageSize(activity.resources, "thumb")

    override fun getItemClass(): Class<People> = People::class.java

    override fun createViewHolder(parent: ViewGroup): RecyclerViewTypedAdapter.ViewHolder =
        RecyclerViewTypedAdapter.ViewHolder(inflater.inflate(R.layout.news_detail_people_item, parent, false))

    override fun bindViewHolder(holder: RecyclerViewTypedAdapter.ViewHolder, item: People) {
        holder.itemView.findViewById<TextView>(R.id.title).text = item.fullname
        holder.itemView.findViewById<ImageView>(R.id.image)
            .loadUrlWithPlaceholder(item.image?.exactSize(imageSize, "top"), null as PicassoLoader.Options?)
    }

    override fun getClickListener(): RecyclerViewTypedAdapter.OnItemClickListener<People> =
        RecyclerViewTypedAdapter.OnItemClickListener { people, _ ->
            activity.startActivity(ActivityLauncher.createPeopleIntent(activity, people, people.image?.originUrl))
        }
}
