package app.repository

/**
 * What a permalink lookup yields: a timeline item or a link to resolve further. Moshi picks the
 * subtype by its "type" field.
 */
interface PermalinkItem
