/*
 * Declares a Moshi JSON qualifier annotation, used to pick qualifier-specific adapters for the
 * values it marks.
 */
package nl.teltetro.data.helper.moshi

import com.squareup.moshi.JsonQualifier

@JsonQualifier
annotation class HexColor
