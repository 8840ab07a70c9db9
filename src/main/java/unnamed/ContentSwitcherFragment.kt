package unnamed

import elleria.section.sport.ui.view.ContentSwitcher

/**
 * A page of the sport home that offers views of its content on the home's switcher (the strip of
 * tabs at the bottom); the switcher shows only when the page put tabs on it.
 */
interface ContentSwitcherFragment {
    /** Puts the page's tabs on the switcher; false when the page has none to show. */
    fun bindContentSwitcher(switcher: ContentSwitcher): Boolean
}
