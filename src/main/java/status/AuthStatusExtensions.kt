/*
 * Shorthands that compare an AuthStatus with LOADING and ERROR.
 */
package status

import data.AuthStatus

val AuthStatus.isLoading: Boolean
    get() = this == AuthStatus.LOADING

val AuthStatus.isError: Boolean
    get() = this == AuthStatus.ERROR
