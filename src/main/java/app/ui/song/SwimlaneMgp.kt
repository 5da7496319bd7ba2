/*
 * Renders the Mgp card: a fixed-height header image, then a body chosen from mgpData.viewState.
 * SwimlaneMgp shows nothing for HIDDEN, uses RunningMgp for the three voting states and
 * FinishedMgp for FINISHED. Any other state shows only the header. Every click goes back through
 * the single onClickMgp callback. While voting, it sends a VoteClickEvent with an analytics Bundle
 * built by createVoteBundle. Once finished, it sends an MgpActionVote with a null Bundle.
 * getRunningTitle supplies the running heading, which is both displayed and copied into that
 * Bundle.
 */
package app.ui.song

import analytics.AnalyticsContentObject
import analytics.ContentType
import android.os.Bundle
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.mgp.MgpData
import app.mgp.MgpState
import app.ui.common.AsyncImageWithLoader
import app.ui.common.QButton
import app.ui.common.AppText as QText
import app.ui.common.QPlayButton
import app.ui.common.toButtonState
import app.ui.theme.TelteTroTheme
import be.joefm.app.R
import data.AudioState
import mgp.MgpActionVote
import mgp.PlayerBase
import mgp.VoteClickEvent
import mgp.VoteResult

@Composable
internal fun SwimlaneMgp(
    mgpData: MgpData,
    onClickMgp: (PlayerBase, Bundle?) -> Unit,
    audioState: AudioState,
    modifier: Modifier = Modifier,
) {
    // Returning before the Card means a hidden Mgp emits no card at all, so it takes no space and
    // casts no elevation shadow.
    if (mgpData.viewState == MgpState.HIDDEN) return

    Card(
        modifier = modifier.fillMaxWidth(),
        shape = TelteTroTheme.shapes.card,
        backgroundColor = TelteTroTheme.colors.surface,
        elevation = dimensionResource(R.dimen.card_elevation),
    ) {
        Column {
            // Mgp header always visible when mgp is shown
            MgpHeader(
                    imageUrl = mgpData.images?.headerUrl,
                    modifier = Modifier.height(112.dp),
            )

            // HIDDEN never reaches this point, so the else branch only covers any remaining
            // states, which get a card holding just the header.
            when (mgpData.viewState) {
                MgpState.VOTING,
                MgpState.VOTED,
                MgpState.VOTING_ROUND_ENDED,
                ->
                    RunningMgp(
                            mgpData = mgpData,
                            onClickMgp = onClickMgp,
                    )

                MgpState.FINISHED -> {
                    // Avoid lambda recreation on every recomposition
                    val onFinishedClick =
                            remember(onClickMgp, mgpData) {
                                {
                                    onClickMgp(MgpActionVote(mgpData.stationId), null)
                                    Unit
                                }
                            }
                    FinishedMgp(
                            mgpData = mgpData,
                            audioState = audioState,
                            onClick = onFinishedClick,
                    )
                }

                else -> Unit
            }
        }
    }
}

@Composable
private fun FinishedMgp(
    mgpData: MgpData,
    audioState: AudioState,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // messages may be null, and each text below then falls back to its own string resource
    // independently.
    val messages = mgpData.messages

    Column(
        modifier = modifier.padding(16.dp),
    ) {
        QText(
                text = messages?.mgpFinished ?: stringResource(R.string.mgp_finished_description),
                color = TelteTroTheme.colors.text,
                style = TelteTroTheme.typography.body,
        )
        Spacer(Modifier.height(27.dp))
        QText(
                text = messages?.teaser ?: stringResource(R.string.mgp_want_more),
                color = TelteTroTheme.colors.text,
                style = TelteTroTheme.typography.title,
        )
        Spacer(Modifier.height(16.dp))
        QButton(
                text = messages?.button ?: stringResource(R.string.mgp_listen_to),
                backgroundColor =
                        mgpData.buttonColor?.let { Color(it.toInt()) }
                                ?: TelteTroTheme.colors.accent,
                onClickListener = onClick,
                modifier = Modifier.fillMaxWidth(),
                contentColor = TelteTroTheme.colors.onAccent,
        ) { modifier ->
            val state = toButtonState(isOnDemand = false, audioState)
            // The play icon gets the same onClick as the surrounding button, so tapping either one
            // triggers the same action.
            QPlayButton(
                    state,
                    modifier,
                    onClick,
                    isActive = true,
                    TelteTroTheme.colors.onAccent,
                    TelteTroTheme.colors.onAccent,
            )
        }
    }
}

@Composable
private fun MgpHeader(
        imageUrl: String?,
        modifier: Modifier = Modifier,
) {
    // One painter serves as both placeholder and error image, so a null or failing URL leaves a
    // flat grey band at the header's height.
    val placeholderPainter = ColorPainter(colorResource(R.color.qGreyLightest))
    AsyncImageWithLoader(
            model = imageUrl,
            contentDescription = null,
            modifier = modifier.fillMaxWidth(),
            placeholder = placeholderPainter,
            error = placeholderPainter,
            contentScale = ContentScale.Crop,
    )
}

@Composable
private fun RunningMgp(
    mgpData: MgpData,
    onClickMgp: (PlayerBase, Bundle?) -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.padding(16.dp),
    ) {
        // The same title is also a remember key below and is passed into the analytics Bundle, so
        // a state change refreshes both.
        val runningTitle = getRunningTitle(mgpData.viewState)
        QText(
            text = runningTitle,
            color = TelteTroTheme.colors.text,
            style = TelteTroTheme.typography.title,
        )
        Spacer(Modifier.height(16.dp))
        val songs = mgpData.tracks
        songs.forEachIndexed { index, song ->
            val voteResult =
                when (mgpData.viewState) {
                    // While voting is open, every song is shown NORMAL, whatever userVote holds.
                    MgpState.VOTING -> VoteResult.NORMAL
                    MgpState.VOTED -> {
                        song.id.let {
                            // With userVote 7 and song ids 5 and 7, the rows become VOTED_AGAINST
                            // and VOTED_FOR; a null userVote marks every song VOTED_AGAINST.
                            if (mgpData.userVote == null || it != mgpData.userVote) {
                                VoteResult.VOTED_AGAINST
                            } else {
                                VoteResult.VOTED_FOR
                            }
                        }
                    }

                    MgpState.VOTING_ROUND_ENDED ->
                        if (song == mgpData.winner) {
                            VoteResult.WON
                        } else {
                            VoteResult.LOST
                        }

                    else -> null
                }

            // Avoid recreating the lambda on every recomposition
            val onVoteClick =
                remember(onClickMgp, mgpData, runningTitle) {
                    { voteId: Long, title: String ->
                        onClickMgp(
                                VoteClickEvent(voteId),
                                createVoteBundle(mgpData.mgpId.toInt(), title, runningTitle),
                        )
                    }
                }

            // The vote lambda captures no song; SongFull passes the voteId and title of whichever
            // row was tapped.
            SongFull(song, voteResult, onVoteClick)

            // Spacers go only between rows, so three songs get two 10dp gaps and none after the
            // last.
            if (index < songs.size - 1) Spacer(Modifier.height(10.dp))
        }
    }
}

/**
 * runningTitle fills both itemName and pollTitle, while the tapped song's title becomes
 * pollOption; the caller narrows mgpId with toInt before it gets here.
 */
private fun createVoteBundle(
        id: Int,
        voteTitle: String,
        runningTitle: String,
): Bundle =
        AnalyticsContentObject(
                        itemId = id,
                        itemName = runningTitle,
                        contentType = ContentType.CONTEST,
                        pollTitle = runningTitle,
                        pollOption = voteTitle,
                )
                .toBundle()

/**
 * Only the three voting states have a heading; any other state yields an empty string.
 */
@Composable
private fun getRunningTitle(state: MgpState) =
        when (state) {
            MgpState.VOTING -> stringResource(R.string.mgp_vote_for_next_song)
            MgpState.VOTED -> stringResource(R.string.mgp_thanks_for_voting)
            MgpState.VOTING_ROUND_ENDED -> stringResource(R.string.mgp_the_next_song_is)
            else -> ""
        }
