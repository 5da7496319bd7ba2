package app.filter

import app.events2.UiEvent

/** Empty callback that ignores the given event. */
private object TagEventConsumerB: Function1<UiEvent, Unit> {
  /**
   * The event is dropped; nothing is stored or forwarded on any call.
   */
  override fun invoke(it: UiEvent) {}
}
