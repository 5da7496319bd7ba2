/*
 * Checks that Moshi's adapter for OidcErrorResponse skips unknown keys, maps error_description to
 * description regardless of key order, and throws JsonDataException when a required key is missing
 * or null.
 */
package net.pellatix.pipoidcsdk.client

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class OidcErrorResponseTest {

    /**
     * Built with no extra factories, so parsing goes through the adapter Moshi finds for the class
     * itself.
     */
    private val adapter = Moshi.Builder().build().adapter(OidcErrorResponse::class.java)

    @Test
    fun readsTheErrorBodyThroughItsGeneratedAdapter() {
        val body = adapter.fromJson(
            """{"error":"invalid_grant","unknown":[1,2],"error_description":"Code expired"}"""
        )

        assertEquals(OidcErrorResponse(description = "Code expired", error = "invalid_grant"), body)
    }

    @Test
    fun aMissingOrNullKeyFailsToParse() {
        // Here error_description is absent; the next case has it but sets error to null.
        assertThrows(JsonDataException::class.java) { adapter.fromJson("""{"error":"invalid_grant"}""") }
        assertThrows(JsonDataException::class.java) {
            adapter.fromJson("""{"error":null,"error_description":"x"}""")
        }
    }
}
