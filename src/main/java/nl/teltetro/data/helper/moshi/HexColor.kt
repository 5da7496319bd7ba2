package nl.teltetro.data.helper.moshi

import nl.JsonQualifier

/**
 * Marks a JSON value so that only adapters declared for this qualifier handle it.
 */
@JsonQualifier
annotation class HexColor
