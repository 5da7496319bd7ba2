/*
 * Fetches the init config from the remote endpoint: a request body is built from device data,
 * serialized to JSON and posted with the API key, and the reply is decoded into an
 * InitConfigModel. The Factory wires the default HTTP client, request builder, device info and
 * logger, so only the Json instance must be supplied. Network, response and serialization failures
 * are logged as warnings and turned into null.
 */
package be.pellatix.tracking.config

import android.content.Context
import device.info.DeviceInfo
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import be.pellatix.tracking.log.Logger
import be.pellatix.tracking.network.HttpClient
import be.pellatix.tracking.network.RequestException
import be.pellatix.tracking.network.ResponseException

internal class InitConfigConnectionManager(
    private val httpClient: HttpClient = HttpClient(),
    private val initConfigRequestBuilder: InitConfigRequestBuilder = InitConfigRequestBuilder,
    private val deviceInfo: DeviceInfo = DeviceInfo(),
    private val logger: Logger = Logger.Default,
    private val json: Json
) {
    companion object Factory {
        fun create(json: Json) = InitConfigConnectionManager(json = json)
    }

    private fun buildBody(context: Context): String {
        return json.encodeToString(
            InitConfigRequest.serializer(),
            initConfigRequestBuilder.build(context, deviceInfo)
        )
    }

    /**
     * A null response body yields null without attempting to decode.
     */
    private fun convertToInitConfigModel(response: String?): InitConfigModel? {
        return response?.let {
            json.decodeFromString<InitConfigModel>(it)
        }
    }

    fun fetchConfig(
        context: Context,
        platform: Platform,
        environment: Environment,
        apiKey: String
    ): InitConfigModel? {
        // Only these three exception types are caught; any other exception from the client or the
        // builder reaches the caller.
        return try {
            convertToInitConfigModel(
                httpClient.post(
                    host = environment.host(platform),
                    headers = mapOf("x-api-key" to apiKey),
                    body = buildBody(context),
                    mediaType = "application/json"
                )
            ).also {
                logger.info("Got a $it")
            }
        } catch (e: ResponseException) {
            logger.warn("response error: $e")
            null
        } catch (e: RequestException) {
            logger.warn("request exception: $e")
            null
        } catch (e: SerializationException) {
            logger.warn("Serialization exception: $e")
            null
        }
    }
}
