/*
 * Gives access to a Media3 MediaSession through one read-only property.
 */
package media.resumption

import androidx.media3.session.MediaSession as Session

interface PlayerProvider { val session: Session }
