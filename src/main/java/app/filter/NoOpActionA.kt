package app.filter

/** Empty callback without arguments. */
private object NoOpActionA: Function0<Unit> {
  /**
   * Has no side effects, so calling it any number of times changes nothing.
   */
  override fun invoke() {}
}
