package ui

/**
 * The dialog side of the main screen's navigator (see app.extensions.DialogStackExtensions).
 */
typealias DialogStack = FragmentNavigator
