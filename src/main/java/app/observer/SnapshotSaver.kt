package app.observer

/** Stores what is playing now, so playback can be resumed later. */
interface SnapshotSaver {
    fun storeSnapshot()
}

typealias MediaResumptionObserver = SnapshotSaver
