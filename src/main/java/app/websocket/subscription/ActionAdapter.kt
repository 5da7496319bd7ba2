package app.websocket.subscription

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.tinder.scarlet.Message
import com.tinder.scarlet.MessageAdapter
import java.lang.reflect.Type

class ActionAdapter private constructor(moshi: Moshi) : MessageAdapter<Action> {

    private val listAdapter: JsonAdapter<List<*>> = moshi.c(List::class.java)

    override fun a(message: Message): Action {
        throw UnsupportedOperationException("Not implemented: Action only used to subscribe to socket.")
    }

    /**
     * Each action is sent alone, wrapped in a one-element list, so the text frame holds a JSON
     * array.
     */
    override fun b(data: Action): Message {
        val actions = listOf(data)
        val text = listAdapter.h(actions)!!
        return Message.b_2(text)
    }

    class ActionAdapterFactory(private val moshi: Moshi) : MessageAdapter.a_2 {
        override fun a(type: Type, annotations: Array<out Annotation>): MessageAdapter<*> {
            // Only the exact Action class is accepted. Subclasses and any other type throw.
            if (type != Action::class.java) {
                throw IllegalArgumentException()
            }

            return ActionAdapter(moshi)
        }
    }
}
