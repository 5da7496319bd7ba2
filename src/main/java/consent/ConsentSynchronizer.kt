package consent

/**
 * Follows the consents the user gave and applies them to an SDK that needs them.
 */
interface ConsentSynchronizer {
    fun observeConsents()
}
