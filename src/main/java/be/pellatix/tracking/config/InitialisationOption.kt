package be.pellatix.tracking.config

/**
 * SHIPPED uses the config bundled in assets without fetching; CLEAR_CACHE drops the cached one first.
 */
enum class InitialisationOption {
    SHIPPED,
    CLEAR_CACHE,
}
