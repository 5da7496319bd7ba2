package sdk

/**
 * Handed through to the trackers; supplies the id of the page view being shown.
 */
interface PageViewIdProvider
