package media.resumption

import session.Session

/**
 * Supplies the Session object used by the media resumption code.
 */
interface PlayerProvider { val session: Session }
