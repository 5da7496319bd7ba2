package app.oidc

/**
 * Receives the sign-in pages' analytics; the app passes none (PipOidc.Builder's default).
 */
interface AnalyticsDelegate
