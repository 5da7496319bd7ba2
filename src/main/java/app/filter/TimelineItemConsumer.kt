package app.filter

import nl.teltetro.data.timeline.TimelineItem

/** Empty callback that ignores the given item. */
private object TimelineItemConsumer: Function1<TimelineItem, Unit> {
  /**
   * The item is dropped; nothing is stored or forwarded on any call.
   */
  override fun invoke(it: TimelineItem) {}
}
