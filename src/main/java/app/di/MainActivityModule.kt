/*
 * Declares Koin bindings for the main screen: a RecycledViewPool qualified by
 * ViewPoolType.Timeline that lives inside each MainActivity scope, and one app-wide WebViewCache
 * that creates HybridView instances.
 */
package app.di

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import app.webview.WebViewCache
import app.webview.WebViewFactory
import nl.teltetro.ui.base.hybridview.HybridView
import nl.teltetro.ui.main.MainActivity
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.koin.android.ext.koin.androidContext

val MainActivityModule = module {
    scope<MainActivity> {
        // One view pool per activity scope, shared by the timeline lists
        scoped(named(ViewPoolType.Timeline)) {
            RecyclerView.RecycledViewPool()
        }
    }

    // As a single, the cache outlives any one activity, and it gets Koin's Android context instead
    // of an activity's context.
    single {
        WebViewCache(
            context = this.androidContext(),
            factory = object : WebViewFactory<HybridView> {
                override fun create(context: Context): HybridView {
                    return HybridView(context)
                }
            }
        )
    }

}
