/*
 * Status predicates, plus a top-level wrapper whose JvmName gives Java callers a separate static
 * method name.
 */
package data

fun AuthStatus.isError(): Boolean {
    return this == AuthStatus.ERROR
}


fun AuthStatus.isLoading(): Boolean {
    return this == AuthStatus.LOADING
}

fun AuthStatus.isLoadingOrError(): Boolean {
    return this.isLoading() || this.isError()
}

@JvmName("isLoadingOrErrorOf")
fun isLoadingOrError(status: AuthStatus): Boolean = status.isLoadingOrError()
