/*
 * Produces the MainViewModel for a fragment through Koin when invoked. The opt-in is required
 * because resolveViewModel is marked as a Koin internal API.
 */
@file:OptIn(KoinInternalApi::class)

package nl.teltetro.ui.base.web

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import nl.teltetro.ui.main.MainViewModel
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.annotation.KoinInternalApi

// Resolves MainViewModel through Koin in the store of the produced owner
class MainViewModelProducer(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val storeOwnerProducer: () -> ViewModelStoreOwner,
    private val extrasProducer: (() -> CreationExtras)?,
    private val parameters: ParametersDefinition?
) : Function0<MainViewModel> {

    /**
     * Each call asks the owner producer for an owner and uses that owner's store, so the ViewModel
     * is shared with whatever that owner keeps. When no extras producer is given, the fragment's
     * default creation extras are used instead. The fragment's Koin scope, the qualifier and the
     * parameters are passed through unchanged.
     */
    override fun invoke(): MainViewModel {
        val store = storeOwnerProducer().viewModelStore
        val extras = extrasProducer?.invoke() ?: fragment.defaultViewModelCreationExtras
        return resolveViewModel(
            MainViewModel::class,
            store,
            extras = extras,
            qualifier = qualifier,
            scope = fragment.getKoinScope(),
            parameters = parameters
        )
    }
}
