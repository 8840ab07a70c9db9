/*
 * Keeps the loaded pages in a deque between two placeholder counts and tracks load states in a
 * PageStore. processEvent routes each event to applyInsert, applyDrop or applyLoadStateUpdate,
 * which edit the deque, the counts and the store. collectEvents then rebuilds the current state:
 * one Refresh insert when pages exist, otherwise separate load state updates.
 */
package unnamed

import java.util.ArrayDeque

/**
 * Collects paging events into a snapshot of pages and load states that can be
 * replayed as a list of events.
 */
internal class PageSnapshotState<T : Any> {
    private var placeholdersBefore = 0
    private var placeholdersAfter = 0
    private val pages = ArrayDeque<TransformablePage<T>>()

    private val pageStore = PageStore()

    private fun applyInsert(insert: Page.Insert<T>) {
        pageStore.addStats(insert.stats)
        when (insert.page) {
            // A refresh replaces everything: both placeholder counts and all pages.
            LoadType.REFRESH -> {
                pages.clear()
                placeholdersAfter = insert.placeholdersAfter
                placeholdersBefore = insert.placeholdersBefore
                pages.addAll(insert.pages)
            }
            LoadType.PREPEND -> {
                placeholdersBefore = insert.placeholdersBefore
                // Add in reverse so the inserted pages keep their order at the front.
                for (i in insert.pages.indices.reversed()) {
                    pages.addFirst(insert.pages[i])
                }
            }
            LoadType.APPEND -> {
                placeholdersAfter = insert.placeholdersAfter
                pages.addAll(insert.pages)
            }
            else -> {}
        }
    }

    /**
     * Removes the dropped pages from the front or the back of the snapshot.
     */
    private fun applyDrop(drop: Page.Drop<T>) {
        // Each drop resets the non-mediator load state of the dropped side to
        // NotLoading.Incomplete.
        pageStore.setLoadState(drop.page, false, LoadState.NotLoading.Incomplete)
        when (drop.page) {
            LoadType.PREPEND -> {
                placeholdersBefore = drop.placeholdersRemaining
                // java.util.ArrayDeque.removeFirst throws NoSuchElementException once the deque is
                // empty; for example, pages [X, Y, A] with a prepend drop of 2 leave [A].
                repeat(drop.pageCount) {
                    pages.removeFirst()
                }
            }
            LoadType.APPEND -> {
                placeholdersAfter = drop.placeholdersRemaining
                repeat(drop.pageCount) {
                    pages.removeLast()
                }
            }
            else -> throw IllegalArgumentException("Page drop type must be prepend or append")
        }
    }

    private fun applyLoadStateUpdate(update: Page.LoadStateUpdate<T>) {
        // Mediator and source states are stored apart, chosen by fromMediator.
        pageStore.setLoadState(update.page, update.fromMediator, update.loadState)
    }

    fun processEvent(event: Page<T>) {
        when (event) {
            is Page.Insert<T> -> applyInsert(event)
            is Page.Drop<T> -> applyDrop(event)
            is Page.LoadStateUpdate<T> -> applyLoadStateUpdate(event)
        }
    }

    fun collectEvents(): List<Page<T>> =
        mutableListOf<Page<T>>().apply {
            // Only prepend insert if we actually have things to insert
            if (pages.isNotEmpty()) {
                // The insert carries a copy of the deque, the counts and all load states from the
                // store, so no separate state updates follow it.
                val insert = Page.Insert.Refresh(
                    pages = pages.toList(),
                    placeholdersBefore = placeholdersBefore,
                    placeholdersAfter = placeholdersAfter,
                    stats = pageStore.toLoadStates()
                )
                add(insert)
            } else {
                // With no pages, each source load state is added only when shouldEmit allows it,
                // in refresh, prepend, append order.
                val states = pageStore.states

                val refresh = LoadType.REFRESH

                val refreshLoadState = states.refresh
                if (Page.LoadStateUpdate.shouldEmit(refreshLoadState, false)) {
                    add(Page.LoadStateUpdate(refresh, false, refreshLoadState))
                }

                val prepend = LoadType.PREPEND

                val prependLoadState = states.prepend
                if (Page.LoadStateUpdate.shouldEmit(prependLoadState, false)) {
                    add(Page.LoadStateUpdate(prepend, false, prependLoadState))
                }

                val append = LoadType.APPEND

                val appendLoadState = states.append
                if (Page.LoadStateUpdate.shouldEmit(appendLoadState, false)) {
                    add(Page.LoadStateUpdate(append, false, appendLoadState))
                }

                // Mediator states get the same checks with fromMediator true and are skipped
                // entirely when the store has no mediator.
                pageStore.mediator?.let { states ->
                    val mRefreshLoadState = states.refresh
                    if (Page.LoadStateUpdate.shouldEmit(mRefreshLoadState, true)) {
                        add(Page.LoadStateUpdate(refresh, true, mRefreshLoadState))
                    }
                    val mPrependLoadState = states.prepend
                    if (Page.LoadStateUpdate.shouldEmit(mPrependLoadState, true)) {
                        add(Page.LoadStateUpdate(prepend, true, mPrependLoadState))
                    }
                    val mAppendLoadState = states.append
                    if (Page.LoadStateUpdate.shouldEmit(mAppendLoadState, true)) {
                        add(Page.LoadStateUpdate(append, true, mAppendLoadState))
                    }
                }
            }
        }
}
