/*
 * Keeps one MgpConnection and builds a new MgpDelegateImpl as PlayerControls on each request.
 */
package app.di

import mgp.MgpConnection
import mgp.MgpDelegateImpl
import mgp.PlayerControls
import org.koin.dsl.module

val RepositoryModule = module {
    single { MgpConnection(get()) }
    factory<PlayerControls> { MgpDelegateImpl(get(), get(), get()) }
}
