package data

/**
 * Used inside Android architecture components that need to wrap affected data inside a class to signal
 * the status of retrieving data, such as displaying spinner when data is being loaded.
 * Powerful for signaling usage in Paged loaders.
 */
class QResource<T>(val status: AuthStatus) {

    /**
     * data, error and message are set only by the constructors, so a resource never changes after
     * creation.
     */
    var data: T? = null
        private set
    var error: Throwable? = null
        private set
    /**
     * A message to display to the user on an error.
     */
    var message: String? = null
        private set

    constructor(status: AuthStatus, data: T?) : this(status) {
        this.data = data
    }

    constructor(status: AuthStatus, error: Throwable?, message: String?) : this(status) {
        this.error = error
        this.message = message
    }

    constructor(status: AuthStatus, error: Throwable?, data: T?) : this(status) {
        this.error = error
        this.data = data
    }

    companion object {
        // in case of total failure
        fun <T> error(error: Throwable): QResource<T> {
            // Total failure carries neither data nor a message.
            return QResource(AuthStatus.ERROR, error, null)
        }

        // in case of partial failure
        fun <T> errorWithData(error: Throwable, data: T?): QResource<T> {
            return QResource(AuthStatus.ERROR, error, data)
        }

        // the parameters could be optional
        fun <T> loading(data: T? = null): QResource<T> {
            // Data defaults to null, so a first load can signal loading with nothing to show yet.
            return QResource(AuthStatus.LOADING, data)
        }

        fun <T> success(data: T): QResource<T> {
            return QResource(AuthStatus.SUCCESS, data)
        }
    }

    /**
     * error is left out, so results with the same status, data and message are equal even when
     * their throwables differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as QResource<*>

        if (status != other.status) return false
        if (data != other.data) return false
        if (message != other.message) return false

        return true
    }

    /**
     * Uses the same fields as equals; null data or message contributes 0.
     */
    override fun hashCode(): Int {
        var result = status.hashCode()
        result = 31 * result + (data?.hashCode() ?: 0)
        result = 31 * result + (message?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "QResource(" +
            "status=$status, " +
            "data=$data, " +
            "message=$message" +
            ")"
    }


}
