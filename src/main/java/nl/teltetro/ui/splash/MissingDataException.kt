package nl.teltetro.ui.splash

/**
 * The offline start found no stored channels or no stored tab bar items.
 */
object MissingDataException : IllegalStateException("No stored channels or tab bar items to start with")
