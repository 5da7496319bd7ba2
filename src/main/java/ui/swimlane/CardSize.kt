package ui.swimlane

/**
 * The size of a content item in a swimlane, in dp: the image, the card laid over its bottom by
 * spacing, and the lines of its title.
 */
enum class CardSize(
    val itemWidth: Int,
    val imageHeight: Int,
    val spacing: Int,
    val cardMinHeight: Int,
    val maxLines: Int,
) {
    SMALL(itemWidth = 140, imageHeight = 80, spacing = 16, cardMinHeight = 56, maxLines = 2),
    MEDIUM(itemWidth = 200, imageHeight = 112, spacing = 16, cardMinHeight = 64, maxLines = 3),
    LARGE(itemWidth = 280, imageHeight = 158, spacing = 20, cardMinHeight = 72, maxLines = 3)
}
