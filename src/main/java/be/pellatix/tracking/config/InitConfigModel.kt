/*
 * Wraps an InitConfig so it serializes under a single initConfig field.
 */
package be.pellatix.tracking.config

import kotlinx.serialization.Serializable

@Serializable
data class InitConfigModel(
    val initConfig: InitConfig,
)
