package app.websocket.subscription

import nl.h_2
import nl.u_2
import wl.d_2
import wl.e_2
import java.lang.reflect.Type

class ActionAdapter private constructor(moshi: u_2) : e_2<Action> {

    private val listAdapter: h_2<List<*>> = moshi.c(List::class.java)

    override fun a(message: d_2): Action {
        throw UnsupportedOperationException("Not implemented: Action only used to subscribe to socket.")
    }

    /**
     * Each action is sent alone, wrapped in a one-element list, so the text frame holds a JSON
     * array.
     */
    override fun b(data: Action): d_2 {
        val actions = listOf(data)
        val text = listAdapter.h(actions)!!
        return d_2.b_2(text)
    }

    class ActionAdapterFactory(private val moshi: u_2) : e_2.a_2 {
        override fun a(type: Type, annotations: Array<out Annotation>): e_2<*> {
            // Only the exact Action class is accepted. Subclasses and any other type throw.
            if (type != Action::class.java) {
                throw IllegalArgumentException()
            }

            return ActionAdapter(moshi)
        }
    }
}
