package app.filter

import app.offer.OfferData

/** Empty callback that ignores the given item. */
private object RvItemConsumer: Function1<OfferData, Unit> {
  /**
   * The offer is dropped; nothing is stored or forwarded on any call.
   */
  override fun invoke(it: OfferData) {}
}
