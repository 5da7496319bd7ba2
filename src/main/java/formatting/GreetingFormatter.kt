package formatting

import greetings.GreetingStorageModel

object GreetingFormatter {
    /**
     * A known user gets the personalized message, which the API already addressed to them; anyone
     * else gets the public one. No greeting gives null.
     */
    fun format(greeting: GreetingStorageModel?, firstName: String?, lastName: String?): String? {
        if (greeting == null) return null
        return if (firstName != null || lastName != null) greeting.personalizedMessage else greeting.publicMessage
    }
}
