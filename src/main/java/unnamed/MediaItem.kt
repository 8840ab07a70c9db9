package unnamed

/**
 * Each getter returns its constructor value unchanged. Only id, isPlayable and isAvailable have
 * defaults, and isAvailable defaults to true.
 */
class MediaItem(
    private val id: String? = null,
    private val name: String?,
    private val slug: String?,
    private val description: String?,
    private val imageUrl: String?,
    private val url: String?,
    private val source: ImageLoader.ImageSource?,
    private val dataProvider: Lazy<CacheRepository>?,
    private val isEnabled: Boolean,
    private val isLive: Boolean,
    private val isPlayable: Boolean = false,
    private val isAvailable: Boolean = true) : ConfigSource {
    override fun getImageUrl(): String? {
        return imageUrl
    }
    override fun getDescription(): String? {
        return description
    }
    override fun getName(): String? {
        return name
    }
    override fun getSlug(): String? {
        return slug
    }
    override fun isAvailable(): Boolean {
        return isAvailable
    }
    override fun getUrl(): String? {
        return url
    }
    override fun isEnabled(): Boolean {
        return isEnabled
    }
    override fun getId(): String? {
        return id
    }
    /**
     * Returns the Lazy itself, so the repository is not created by this call.
     */
    override fun getDataProvider(): Lazy<CacheRepository>? {
        return dataProvider
    }
    override fun getSource(): ImageLoader.ImageSource? {
        return source
    }
    override fun isLive(): Boolean {
        return isLive
    }
    override fun isPlayable(): Boolean {
        return isPlayable
    }
}
