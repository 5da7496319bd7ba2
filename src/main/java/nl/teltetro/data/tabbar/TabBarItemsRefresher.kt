package nl.teltetro.data.tabbar

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import tabbar.TabBarRepository

/**
 * Refreshes the tab bar items once per onPause()/onResume() pair; a refresh still running is never started
 * twice.
 */
class TabBarItemsRefresher(
    private val tabBarRepository: TabBarRepository
) : DefaultLifecycleObserver {
    private var refreshPending = false
    private var refreshDisposable: Disposable = Disposable.disposed()

    private fun refreshTabBarItems() {
        // A refresh still in flight is not restarted; the initial disposed value lets the first
        // call through.
        if (!refreshDisposable.isDisposed) return
        // Errors end the stream quietly instead of reaching subscribe(), which has no error
        // handler.
        refreshDisposable = tabBarRepository.fetchTabBarItems()
            .subscribeOn(Schedulers.io())
            .ignoreElement()
            .onErrorComplete()
            .subscribe()
    }

    // Marks a refresh as due for the next call of onResume()
    override fun onPause(owner: LifecycleOwner) {
        refreshPending = true
    }

    override fun onResume(owner: LifecycleOwner) {
        if (refreshPending) {
            // Cleared before refreshing so one pending mark triggers at most one refresh.
            refreshPending = false
            refreshTabBarItems()
        }
    }
}
