package app.filter

/** Empty callback that ignores the given string. */
private object StringConsumer: Function1<String, Unit> {
  /**
   * The string is dropped; nothing is stored or forwarded on any call.
   */
  override fun invoke(it: String) {}
}
