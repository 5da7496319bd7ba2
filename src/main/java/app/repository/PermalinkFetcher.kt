/*
 * Thin wrapper that passes a permalink to ContentApi.getContentByPermalink and returns its result
 * unchanged.
 */
package app.repository

import app.network.ContentApi

class PermalinkFetcher(private val api: ContentApi) {

    fun fetchByPermalink(permalink: String) = api.getContentByPermalink(permalink)

}
