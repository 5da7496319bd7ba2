/*
 * Pairs optional user info with an optional stored greeting.
 */
package home

import greetings.GreetingStorageModel
import nl.teltetro.data.user.UserInfo

data class UserGreeting (
    val userInfo: UserInfo?,
    val greeting: GreetingStorageModel?
)
