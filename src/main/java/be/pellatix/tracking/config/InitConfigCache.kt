/*
 * Persists the init config as JSON in the app's cache directory, one file per platform profile,
 * and reads it back, or reads a default bundled in the app's assets. Writes and reads share the
 * path cacheDir/trackingsdk/init_config/<profileName>.json, built from the companion constants.
 * Every read and write logs and swallows I/O and serialization errors, so readers see null or a
 * skipped write rather than an exception.
 */
package be.pellatix.tracking.config

import android.content.Context
import be.pellatix.tracking.log.Logger
import sdk.ResponseListener
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import java.io.File
import java.io.IOException

/**
 * This class provides a way to read and write the init config from/to the cache
 */
internal class InitConfigCache(
    private val context: Context,
    private val platform: Platform,
    responseListener: ResponseListener?,
    private val json: Json,
    private val logger: Logger = Logger.Default
) {

    private var responseListener: ResponseListener? = null

    companion object {
        private const val APP_CACHE_PATH = "trackingsdk/init_config/"
        private const val APP_CACHE_EXTENSION = ".json"
    }

    /**
     * Deletes the whole init_config directory, which covers every platform's file; false means
     * some entry could not be deleted.
     */
    fun clearCache(
        file: File = File(context.cacheDir, APP_CACHE_PATH)
    ): Boolean = file.deleteRecursively()

    /**
     * Writes under the context passed here, not the constructor's; both must share the same cache
     * directory for readFromCache to find the file.
     */
    fun putInCache(context: Context, initConfigModel: InitConfigModel) {
        val cacheDirectory = File(context.cacheDir, APP_CACHE_PATH)
        if (!cacheDirectory.exists()) {
            cacheDirectory.mkdirs()
        }
        val initConfigFile = File(cacheDirectory, platform.profileName + APP_CACHE_EXTENSION)
        try {
            // A directory that mkdirs failed to create also fails this check, so the write is
            // skipped with a warning.
            if (!cacheDirectory.canWrite()) {
                logger.warn("Couldn't write file init config in App cache directory")
                return
            }
            if (!initConfigFile.exists()) {
                initConfigFile.createNewFile()
            }
            if (!initConfigFile.canWrite()) {
                logger.warn("Couldn't write file init config in cache")
                return
            }
            initConfigFile.writer().use {
                it.write(json.encodeToString(initConfigModel))
            }
        } catch (e: IOException) {
            logger.error("Couldn't put init config in cache", e)
        } catch (e: SerializationException) {
            logger.error("Serialization exception: $e", e)
        }
    }

    fun readFromCache(
        file: File = File(
            context.cacheDir.path + "/" + APP_CACHE_PATH,
            platform.profileName + APP_CACHE_EXTENSION
        )
    ): InitConfig? {
        return try {
            // A missing file also fails canRead, so an empty cache yields null without any log
            // entry.
            if (!file.canRead()) {
                return null
            }
            json.decodeFromString<InitConfigModel>(file.readText()).initConfig
        } catch (e: IOException) {
            logger.error("Couldn't read init config from cache", e)
            null
        } catch (e: SerializationException) {
            logger.error("Serialization exception: $e", e)
            null
        }
    }

    /**
     * Reads the default config packaged in assets under trackingsdk/<profileName>/default.json.
     */
    fun readShippedConfig(): InitConfig? {
        try {
            val str =
                context.assets.open("trackingsdk/${platform.profileName}/default.json")
                    .reader().use {
                        it.readText()
                    }
            return json.decodeFromString<InitConfigModel>(str)
                .initConfig
        } catch (e: IOException) {
            logger.error("Couldn't read init config from assets", e)
            return null
        } catch (e: SerializationException) {
            logger.error("Serialization exception: $e", e)
            return null
        }
    }
}
