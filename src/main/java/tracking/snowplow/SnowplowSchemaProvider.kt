package tracking.snowplow
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class SnowplowSchemaProvider : SchemaProvider {

    companion object {
        const val CUSTOM_DATA_PROD_SCHEMA = "iglu:nl.pellatix/custom_data/jsonschema/1-0-9"
    }

    // Non-production builds may override the schema; an empty value keeps the default.
    override fun resolveSchema(production: Boolean): String = when {
        // Production builds always use the fixed schema, whatever the non-production override
        // holds.
        production -> CUSTOM_DATA_PROD_SCHEMA
        else -> FirebaseRemoteConfig.getInstance().getString("SNOWPLOW_NON_PROD_SCHEMA").takeUnless { it == "" }
            ?: CUSTOM_DATA_PROD_SCHEMA
    }
}
