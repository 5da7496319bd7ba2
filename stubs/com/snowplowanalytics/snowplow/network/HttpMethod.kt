// Stand-in for the Snowplow v2+ HttpMethod (not served here).
package com.snowplowanalytics.snowplow.network

enum class HttpMethod { GET, POST }
