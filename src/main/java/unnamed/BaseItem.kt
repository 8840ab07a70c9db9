package unnamed

/**
 * An item of the lists' promo rows (PromoBannerItem: the week view's banner, the auto-promo
 * banners), known by its type tag, which the row's adapter and the banner's analytics read.
 */
abstract class BaseItem {

    /** The banner's tag, e.g. "prgweek-show-list". */
    abstract fun getType(): String
}
