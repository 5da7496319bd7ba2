/*
 * Gives config-package names to three playback API types; no new types.
 */
package config

typealias MediaDataSource = playback.api.MediaDataSource
typealias SeekConfig = playback.api.SeekConfig
typealias PollConfig = playback.api.ResumptionDirConfig
