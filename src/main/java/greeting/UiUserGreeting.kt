/*
 * Bundles optional user info with an optional greeting text and compares by both fields. empty()
 * gives the instance with neither set.
 */
package greeting

import nl.teltetro.data.user.UserInfo

data class UiUserGreeting(
        val userInfo: UserInfo?,
        val greeting: String?
){
    override fun equals(other: Any?): Boolean {
        if (other is UiUserGreeting) {
            return userInfo == other.userInfo
                    && greeting == other.greeting
        }
        return false
    }

    override fun hashCode(): Int {
        var result = userInfo?.hashCode() ?: 0
        // Null fields hash to 0 and the 31 multiplier mixes both fields, so equal instances get
        // equal hashes.
        result = 31 * result + (greeting?.hashCode() ?: 0)
        return result
    }

    companion object {
        fun empty() = UiUserGreeting(
                null,
                null
        )
    }
}
