package unnamed

/**
 * Where Navigator.setFragment puts a fragment by default: the activity's content frame.
 */
object ContainerIds {
    @JvmField val CONTENT: Int = android.R.id.content
}
