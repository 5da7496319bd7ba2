/*
 * Converts the two kinds of channel record, one stored locally and one returned by the server,
 * into the same Channel model. The stored record copies field by field. The server response draws
 * its values from nested data, logo and color objects.
 */
package data.channel

import app.channel.ChannelStorageModel
import nl.teltetro.data.channel.Channel
import nl.teltetro.data.channel.ChannelResponse
import nl.teltetro.data.channel.ChannelStyle

fun ChannelStorageModel.toChannel(): Channel {
    return Channel(
        id = id,
        channelName = channelName,
        style = ChannelStyle(
            headerLogo = headerLogo,
            backgroundImage = backgroundImage,
            squareLogo = squareLogo,
            channelBackground = channelBackground,
            appLogo = appLogo,
            appLogoWhite = appLogoWhite,
            backgroundColor = backgroundColor,
            titleColor = titleColor,
            subtitleColor = subtitleColor,
        ),
        audioUrl = audioUrl,
        videoUrl = videoUrl,
        talveRelBackgroundVideoUrl = talveRelBackgroundVideoUrl
    )
}

fun ChannelResponse.responseToChannel(): Channel {
    // The first AAC stream's source is preferred. If streams is null or there is no AAC entry, the
    // Android high stream is used, and an empty string after that. So audioUrl is never null here,
    // while videoUrl stays null without a video stream.
    return Channel(
        id = data.id,
        channelName = data.name,
        style = ChannelStyle(
            squareLogo = data.logo.appSquare,
            headerLogo = data.logo.appPlayerHeader,
            titleColor = color.foreground,
            subtitleColor = color.extra,
            backgroundImage = data.logo.appPlayerBgPhone,
            channelBackground = data.logo.appNowHeaderBackground,
            backgroundColor = color.background,
            appLogo = data.logo.appLogo,
            appLogoWhite = data.logo.appLogoWhite
        ),
        audioUrl = data.streams?.aac?.firstOrNull()?.source
            ?: data.streams?.android?.high.orEmpty(),
        videoUrl = data.streams?.video?.firstOrNull()?.source,
        talveRelBackgroundVideoUrl = data.logo.talveRelBackgroundVideo,
    )
}
