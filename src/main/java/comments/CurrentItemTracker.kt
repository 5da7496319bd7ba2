/*
 * Keeps the current media item and pushes every item that is set or emitted to subscribers of a
 * relay. Because PublishRelay replays nothing, new subscribers receive only later items, not the
 * current one.
 */
package comments

import com.jakewharton.rxrelay3.PublishRelay
import data.MediaWithState as Content
import io.reactivex.rxjava3.core.Observable

/**
 * Holds the current [Content] item and publishes every item that is set.
 */
open class CurrentItemTracker(initialItem: Content) {

    var currentItem: Content = initialItem
        private set

    private val itemSubject = PublishRelay.create<Content>()

    fun observeCurrentItem(): Observable<Content> = itemSubject

    /**
     * Publishes without changing currentItem.
     */
    fun emit(item: Content) {
        itemSubject.accept(item)
    }

    open fun setCurrentItem(item: Content) {
        currentItem = item
        emit(item)
    }

    fun prepareCurrentItem() {
        // Items that are already prepared are skipped; otherwise the item is prepared and
        // republished so that observers see the change.
        if (currentItem.isPrepared()) return
        currentItem.prepare()
        setCurrentItem(currentItem)
    }
}
