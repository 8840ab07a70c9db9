/*
 * Describes a promo banner list item with its texts and two click-handler factories, and reports
 * its type through getType. equals and hashCode cover every field, including the factories, so two
 * items match only when their factories are also equal by their own equals.
 */
package unnamed

class PromoBannerItem(
    private val type: String,
    val title: String,
    val description: String?,
    val buttonText: String,
    val positiveClick: AutoPromoActions.ClickHandlerFactory<PromoBannerItem>,
    val dismissClick: AutoPromoActions.ClickHandlerFactory<PromoBannerItem>,
) : BaseItem() {

    override fun getType(): String {
        return type
    }

    /**
     * type is private, yet it still takes part in equality here.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PromoBannerItem) return false

        if (type != other.type) return false
        if (title != other.title) return false
        if (description != other.description) return false
        if (buttonText != other.buttonText) return false
        if (positiveClick != other.positiveClick) return false
        if (dismissClick != other.dismissClick) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + buttonText.hashCode()
        result = 31 * result + positiveClick.hashCode()
        result = 31 * result + dismissClick.hashCode()
        return result
    }

    /**
     * The output uses the label PrgWeekBannerAutoPromo rather than the class name; keep this in
     * mind when searching logs.
     */
    override fun toString(): String {
        return "PrgWeekBannerAutoPromo(type=$type, title=$title, desc=$description, btText=$buttonText, positiveClick=$positiveClick, dismissClick=$dismissClick)"
    }

}
