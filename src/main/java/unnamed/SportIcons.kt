package unnamed

import elleria.App

/**
 * The icons of the sport home's tabs: the menu gives a sport's icon by its drawable name
 * ("football", "ic_rugby"...); an unknown or missing name gets the sport section's icon.
 */
object SportIcons {

    @JvmStatic
    fun getIconRes(name: String?): Int {
        if (name.isNullOrBlank()) return R.drawable.ic_sport
        val context = App.getApplicationContext()
        val res = context.resources.getIdentifier(name, "drawable", context.packageName)
        return if (res != 0) res else R.drawable.ic_sport
    }
}
