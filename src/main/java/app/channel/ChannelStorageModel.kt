/*
 * Holds a flat, storable copy of a channel, built by fromChannel, which lifts the nested style
 * values up beside the channel's own fields so that one record carries everything.
 */
package app.channel

import nl.teltetro.data.channel.Channel

/**
 * As a data class, records with equal field values compare equal and hash alike. The three colour
 * fields are non-null Ints, while the logo, image and secondary video fields may be null.
 */
data class ChannelStorageModel(
    val id: String,
    val channelName: String,
    val audioUrl: String,
    val videoUrl: String?,
    val headerLogo: String?,
    val squareLogo: String?,
    val channelBackground: String?,
    val appLogo: String?,
    val appLogoWhite: String?,
    val backgroundImage: String?,
    val backgroundColor: Int,
    val titleColor: Int,
    val subtitleColor: Int,
    val talveRelBackgroundVideoUrl: String?,
) {
    /**
     * The companion is named factory, so callers may write either ChannelStorageModel.fromChannel
     * or ChannelStorageModel.factory.fromChannel.
     */
    companion object factory {
        /**
         * Arguments are positional, so they must follow the constructor order; the style fields
         * sit between videoUrl and talveRelBackgroundVideoUrl.
         */
        fun fromChannel(channel: Channel) = ChannelStorageModel(
            channel.id,
            channel.channelName,
            channel.audioUrl,
            channel.videoUrl,
            channel.style.headerLogo,
            channel.style.squareLogo,
            channel.style.channelBackground,
            channel.style.appLogo,
            channel.style.appLogoWhite,
            channel.style.backgroundImage,
            channel.style.backgroundColor,
            channel.style.titleColor,
            channel.style.subtitleColor,
            channel.talveRelBackgroundVideoUrl,
        )
    }
}
