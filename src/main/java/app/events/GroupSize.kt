/*
 * Defines three group sizes with Int codes 1, 10 and 25, and all() lists them in declaration
 * order.
 */
package app.events

enum class GroupSize(val code: Int) {
    Single(1),
    SmallGroup(10),
    LargeGroup(25);


    companion object {
        fun all(): Array<GroupSize> =
            arrayOf(
                Single,
                SmallGroup,
                LargeGroup
            )

    }
}
