package util

/** Converts an angle in radians to degrees, e.g. π/2 gives 90. */
fun toDegrees(radians: Float): Float = Math.toDegrees(radians.toDouble()).toFloat()
