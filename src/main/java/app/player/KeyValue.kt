/*
 * Generic pair whose data-class equality lets the stream URL cache compare both parts of its key.
 */
package app.player

data class KeyValue<KEY, VALUE>(val key: KEY, val value: VALUE)
