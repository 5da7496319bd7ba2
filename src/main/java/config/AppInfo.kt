package config

/**
 * The app as the API knows it.
 */
object AppInfo {
    /** The application id, sent when a push token is registered. */
    const val APP_IDENTIFIER = "be.joefm.app"
}
