package app.di

/**
 * Qualifiers of the RecyclerView pools that MainActivity's scope shares between lists.
 */
enum class ViewPoolType {
    Timeline
}
