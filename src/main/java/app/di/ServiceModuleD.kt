/*
 * Registers one shared StatefulChannelsHelperImpl as the ChannelDataSource.
 */
package app.di

import app.channels.ChannelDataSource
import app.channels.StatefulChannelsHelperImpl
import org.koin.core.qualifier.named
import org.koin.dsl.module

val channelsModule =
    module {
        single<ChannelDataSource> {
            StatefulChannelsHelperImpl(
                appScope = get(named("APP_SCOPE")),
                channelRepository = get(),
                trackRepository = get(),
                ratingRepository = get(),
            )
        }
    }
