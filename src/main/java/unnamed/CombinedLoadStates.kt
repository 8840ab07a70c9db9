/*
 * Holds the combined refresh, prepend and append states with the per-source LoadStates and an
 * optional mediator LoadStates. forEach walks the source states and then the mediator ones.
 * Equality and hashing cover all five properties. IDLE gives a starting value with every state
 * Incomplete and no mediator.
 */
package unnamed

public class CombinedLoadStates(
    val refresh: LoadState,
    val prepend: LoadState,
    val append: LoadState,
    val source: LoadStates,
    val mediator: LoadStates? = null
) {
    /**
     * Calls op three times for source, then three more times with fromMediator true only when
     * mediator is non-null, so callers see either 3 or 6 calls.
     */
    internal inline fun forEach(
        op: (type: LoadType, fromMediator: Boolean, state: LoadState) -> Unit
    ) {
        op(LoadType.REFRESH, false, source.refresh)
        op(LoadType.PREPEND, false, source.prepend)
        op(LoadType.APPEND, false, source.append)

        mediator?.let {
            op(LoadType.REFRESH, true, it.refresh)
            op(LoadType.PREPEND, true, it.prepend)
            op(LoadType.APPEND, true, it.append)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // An exact class match is required, so an instance never equals an object of another type.
        if (javaClass != other?.javaClass) return false

        other as CombinedLoadStates

        if (refresh != other.refresh) return false
        if (prepend != other.prepend) return false
        if (append != other.append) return false
        if (source != other.source) return false
        return mediator == other.mediator
    }

    override fun hashCode(): Int {
        var result = refresh.hashCode()
        result = 31 * result + prepend.hashCode()
        result = 31 * result + append.hashCode()
        result = 31 * result + source.hashCode()
        // A null mediator contributes 0, so two instances without a mediator hash alike when their
        // other four values match.
        result = 31 * result + (mediator?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CombinedLoadStates(refresh=$refresh, prepend=$prepend, append=$append, source=$source, mediator=$mediator)"
    }

    internal companion object {
        val IDLE = CombinedLoadStates(
            refresh = LoadState.NotLoading.Incomplete,
            prepend = LoadState.NotLoading.Incomplete,
            append = LoadState.NotLoading.Incomplete,
            source = LoadStates.IDLE
        )
    }
}
