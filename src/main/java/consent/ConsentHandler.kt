package consent

/**
 * Started with the app: from then on the consents the user gives are applied as they change.
 */
class ConsentHandler(private val consentSynchronizer: ConsentSynchronizer) {

    fun initialize() {
        consentSynchronizer.observeConsents()
    }
}
