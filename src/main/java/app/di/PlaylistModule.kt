/*
 * Binds OfferViewModel to a fresh OfferViewModelImpl on each injection.
 */
package app.di

import app.offer.OfferViewModel
import app.offer.OfferViewModelImpl
import org.koin.dsl.module

val PlaylistModule = module {
    factory<OfferViewModel> { OfferViewModelImpl(get()) }
}
