/*
 * Holds a single profile name, without the @Serializable annotation the other config types carry.
 */
package be.pellatix.tracking.config

class Platform(val profileName: String)
