package unnamed

/**
 * A mutable index shared between the runs of a repeating task (the splash typing reveals one more
 * character of its text on each run).
 */
class NewsIdHolder {
    var index: Int = 0
}
