/*
 * Data-free singleton marker value emitted by the tracker's foregroundStates flow.
 */
package app.foreground

object Foreground
