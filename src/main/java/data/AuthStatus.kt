package data

/**
 * The state a [QResource] signals: data arrived, loading failed, or loading is in progress.
 */
enum class AuthStatus {
    SUCCESS,
    ERROR,
    LOADING
}
