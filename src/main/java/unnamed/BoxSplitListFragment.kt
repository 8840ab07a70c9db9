package unnamed

/**
 * The user's boxes on a large screen: the list twin (BoxListFragment2, a list with an add action)
 * of the phone's grid (BoxListFragment). The drawer's menu names both as the "box" section.
 */
typealias BoxSplitListFragment = BoxListFragment2
