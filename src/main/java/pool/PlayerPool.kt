package pool

/**
 * A few players reused by position: the page on screen and its two neighbours each get their own,
 * and a page further on takes over the player of the page three back.
 */
class PlayerPool<T>(private val factory: () -> T) {
    private val players = mutableMapOf<Int, T>()

    fun get(position: Int): T = players.getOrPut(position.mod(SIZE)) { factory() }

    fun all(): List<T> = players.values.toList()

    private companion object {
        const val SIZE = 3
    }
}
