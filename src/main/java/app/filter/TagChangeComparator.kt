/*
 * Returns true when the two indices differ; the tags themselves are never compared.
 */
package app.filter

object TagChangeComparator : (PositionedTag, PositionedTag) -> Boolean {
 override fun invoke(o: PositionedTag, n: PositionedTag): Boolean {
  return o.index != n.index
 }
}
