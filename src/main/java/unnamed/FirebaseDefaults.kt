package unnamed

/**
 * The resources that configure the Firebase tracker (tv.zenbetix.witness FirebaseImpl): whether it
 * sends anything ([sourceType], the tracker's enabled flag) and whether Crashlytics collects.
 */
object FirebaseDefaults {
    val sourceType: Int = R.bool.firebase_enabled
    val collectionEnabledRes: Int = R.bool.firebase_crashlytics_collection_enabled
}
