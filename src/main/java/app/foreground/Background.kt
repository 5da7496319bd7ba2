package app.foreground

/**
 * Marker emitted by backgroundStates. It carries no data.
 */
object Background
