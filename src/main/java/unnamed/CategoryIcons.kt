package unnamed

/** The brands' logos of the newsletters list (NewsletterListViewModel picks one by brand name). */
object CategoryIcons {
    @JvmField val CAPITAL: Int = R.drawable.newsletter_brand_1
    @JvmField val CUISINE_ACTUELLE: Int = R.drawable.newsletter_brand_2
    @JvmField val BUSINESS_INSIDER: Int = R.drawable.newsletter_brand_3
    @JvmField val HARVARD_BUSINESS_REVIEW: Int = R.drawable.newsletter_brand_4
    @JvmField val GEO: Int = R.drawable.newsletter_brand_5
    @JvmField val GALA: Int = R.drawable.newsletter_brand_6
    @JvmField val NEON: Int = R.drawable.newsletter_brand_7
    @JvmField val VOICI: Int = R.drawable.newsletter_brand_8
    @JvmField val FEMME_ACTUELLE: Int = R.drawable.newsletter_brand_9
    @JvmField val OH_MY_MAG: Int = R.drawable.newsletter_brand_10
    @JvmField val CA_M_INTERESSE: Int = R.drawable.newsletter_brand_11
    @JvmField val TELE_LOISIRS: Int = R.drawable.newsletter_brand_12
    @JvmField val TELE_2_SEMAINES: Int = R.drawable.newsletter_brand_13
    @JvmField val GENTSIDE: Int = R.drawable.newsletter_brand_14
}
