/*
 * Turns an outgoing Action into a Scarlet text message holding a one-element JSON array. The
 * factory builds the adapter only for the exact Action type, and decoding any incoming message
 * throws.
 */
package app.websocket.subscription

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.tinder.scarlet.Message
import com.tinder.scarlet.MessageAdapter
import java.lang.reflect.Type

class ActionAdapter private constructor(moshi: Moshi) : MessageAdapter<Action> {

    private val listAdapter: JsonAdapter<List<*>> = moshi.adapter(List::class.java)

    override fun fromMessage(message: Message): Action {
        throw UnsupportedOperationException("Not implemented: Action only used to subscribe to socket.")
    }

    override fun toMessage(data: Action): Message {
        // Wrapping the single action in a list makes the sent text a JSON array such as [action]
        // rather than a bare object.
        val actions = listOf(data)
        val text = listAdapter.toJson(actions)!!
        return Message.Text(text)
    }

    class ActionAdapterFactory(private val moshi: Moshi) : MessageAdapter.Factory {
        override fun create(type: Type, annotations: Array<Annotation>): MessageAdapter<*> {
            if (type != Action::class.java) {
                throw IllegalArgumentException()
            }

            return ActionAdapter(moshi)
        }
    }
}
