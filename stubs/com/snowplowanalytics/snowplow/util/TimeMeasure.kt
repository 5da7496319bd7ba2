// Stand-in for the Snowplow v2+ TimeMeasure (not served here).
package com.snowplowanalytics.snowplow.util

import java.util.concurrent.TimeUnit

data class TimeMeasure(val value: Long, val unit: TimeUnit) {
    constructor(value: Int, unit: TimeUnit) : this(value.toLong(), unit)
}
