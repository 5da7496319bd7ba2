/*
 * Event carrying a vote id; equals and hashCode use only id, so events with equal ids compare
 * equal.
 */
package mgp

class VoteClickEvent(val id: Long) : PlayerBase() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VoteClickEvent) return false

        return id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun toString(): String {
        return "VoteClickEvent(id=$id)"
    }
}
