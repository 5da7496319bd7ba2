/*
 * Declares a top-level switch that takes a single debug enabled flag.
 */
package app.debug

fun setDebugEnabled(enabled: Boolean) {}
