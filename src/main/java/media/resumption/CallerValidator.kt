/*
 * Decides whether a caller, identified by package name and uid, is allowed.
 */
package media.resumption

interface CallerValidator {
    fun isAllowed(packageName: String, callingUid: Int): Boolean
}
