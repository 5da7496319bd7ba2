package app.rating

/**
 * A track's rating as the API and the database store it: the int [value].
 */
enum class Rating(val value: Int) {
    THUMBS_DOWN(-1),
    NONE(0),
    THUMBS_UP(1);

    /** The form field the API takes (Retrofit writes a field's value as its string). */
    override fun toString() = value.toString()

    companion object {
        /** An unknown value reads as NONE. */
        fun fromValue(value: Int): Rating = entries.firstOrNull { it.value == value } ?: NONE

        fun fromInt(value: Int): Rating = fromValue(value)
    }
}
