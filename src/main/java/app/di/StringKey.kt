package app.di

/**
 * Qualifiers of the String values in the graph.
 */
enum class StringKey {
    AuthId
}
