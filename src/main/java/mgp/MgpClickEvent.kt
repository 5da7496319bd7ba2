package mgp

/**
 * A click in the song vote; the events are the subclasses of PlayerBase.
 */
typealias MgpClickEvent = PlayerBase
