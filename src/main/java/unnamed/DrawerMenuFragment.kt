package unnamed

/**
 * The main screen's navigation drawer: the navigation menu of the main section (menu type 1), as
 * NavigationMenuFragment.create builds it.
 */
class DrawerMenuFragment : NavigationMenuFragment()
