// Stand-in for the Snowplow v2+ SelfDescribingJson (not served here): a schema and its data.
package com.snowplowanalytics.snowplow.payload

data class SelfDescribingJson(val schema: String, val data: Any?)
