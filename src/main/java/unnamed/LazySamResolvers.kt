/*
 * Keeps the resolvers it is given and a Style-keyed hash map created by the supplied storage
 * manager.
 */
package unnamed

public class LazySamResolvers(
    storageManager: FlowCacheFactory,
    private val samWithReceiverResolvers: Iterable<SamWithReceiverResolver>
) : SamResolvers {

    private val samConstructorTypeMap: MutableMap<Style, Any> = storageManager.createHashMap()
}
