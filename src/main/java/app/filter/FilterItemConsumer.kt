package app.filter

import mgp.PlayerBase

/** Empty callback that ignores the given item. */
private object FilterItemConsumer: Function1<PlayerBase, Unit> {
  /**
   * The player is left untouched; nothing is stored or forwarded on any call.
   */
  override fun invoke(it: PlayerBase) {}
}
