package ids

import kotlin.reflect.KClass

/**
 * Builds an Epoxy model id from an optional prefix, the model type and the item id, joined by ':'
 * (e.g. "PodcastClipModel:42"), so equal items of different model types never share an id.
 */
class ModelIdBuilder {
    private var prefix: String? = null
    private var type: String? = null
    private var id: String? = null

    fun prefix(prefix: String?) = apply { this.prefix = prefix }

    fun type(type: KClass<*>) = apply { this.type = type.java.simpleName }

    fun id(id: String) = apply { this.id = id }

    fun build(): String = listOfNotNull(prefix, type, id).joinToString(":")
}
