/*
 * Converts between the stored MediaToResumeDto and the playback MediaToResume by passing the same
 * four fields positionally.
 */
package app.resume

import nl.selsaren.pinchplayer3.model.internal.dto.MediaToResumeDto
import playback.state.MediaToResume

fun MediaToResumeDto.toResumeItem() = MediaToResume(currentItemId, currentItemIndex, positionMs, mediaIds)

fun MediaToResume.toMediaToResumeDto() = MediaToResumeDto(currentItemId, currentItemIndex, positionMs, mediaIds)
