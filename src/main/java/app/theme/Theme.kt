/*
 * The two app theme choices: light and dark.
 */
package app.theme

enum class Theme {
    LIGHT,
    DARK
}
