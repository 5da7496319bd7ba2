/*
 * Binds AudioClipRepository to one shared AudioClipRepositoryImpl, created with one Koin-resolved
 * argument.
 */
package app.di

import app.telrafen.AudioClipRepository
import app.telrafen.AudioClipRepositoryImpl
import org.koin.dsl.module

internal val audioClipModule =
    module {
        single<AudioClipRepository> { AudioClipRepositoryImpl(get()) }
    }
