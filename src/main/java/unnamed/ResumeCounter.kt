package unnamed

/**
 * How many times the lottery's grid screen in front was resumed since it was created: its first
 * resume starts its load, later ones (back from a dialog or another app) go on from its state.
 */
object ResumeCounter {

    @Volatile
    private var resumes = 0

    @JvmStatic
    fun reset() {
        resumes = 0
    }

    @JvmStatic
    fun increment(): Int = ++resumes

    @JvmStatic
    fun count(): Int = resumes

    @JvmStatic
    fun getCount(): Int = resumes
}
