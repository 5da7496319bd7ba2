/*
 * Parcelable navigation targets: a default screen, or a channel chosen by id with a live flag.
 */
package nl.teltetro.ui2.talverel

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class TalveRelDestination : Parcelable {

    @Parcelize
    data object Default : TalveRelDestination()

    @Parcelize
    data class Channel(
        val id: String,
        val watchLive: Boolean,
    ) : TalveRelDestination()
}
