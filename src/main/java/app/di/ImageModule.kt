/*
 * Provides one Coil ImageLoader that reuses the shared OkHttpClient, decodes video frames and
 * crossfades images.
 */
package app.di

import okhttp3.OkHttpClient
import coil.ComponentRegistry
import coil.ImageLoader
import coil.decode.VideoFrameDecoder
import org.koin.dsl.module
import org.koin.android.ext.koin.androidContext

val ImageModule = module {
    single {
        // The OkHttpClient is supplied as a lambda, so it is resolved when the loader first needs
        // it.
        ImageLoader.Builder(this.androidContext())
            .okHttpClient { get<OkHttpClient>() }
            .components(ComponentRegistry.Builder().add(VideoFrameDecoder.Factory()).build())
            .crossfade(true)
            .build()
    }
}
