package data

/** The load state of one paged list: loading, failed or loaded, with no data. */
typealias NetworkState = QResource<Unit>
