/*
 * Refetches tab bar items in the background whenever its owner starts again after a stop, but not
 * on the first start.
 */
package tabbar

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

class TabBarAutoRefresher(
    private val tabBarRepository: TabBarRepository,
) : DefaultLifecycleObserver {

    // Set on stop, so the items are refreshed on the next start.
    private var pendingRefresh: Boolean = false

    /**
     * Starts disposed so the first call runs, and a fetch still in flight makes later calls return
     * early.
     */
    private var disposable: Disposable = Disposable.disposed()

    fun refresh() {
        if (!disposable.isDisposed) return
        // The fetched list is dropped here because the repository saves it, and errors are
        // swallowed.
        disposable = tabBarRepository.fetchTabBarItems()
            .subscribeOn(Schedulers.io())
            .ignoreElement()
            .onErrorComplete()
            .subscribe()
    }

    override fun onStart(owner: LifecycleOwner) {
        if (pendingRefresh) {
            pendingRefresh = false
            refresh()
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        pendingRefresh = true
    }
}
