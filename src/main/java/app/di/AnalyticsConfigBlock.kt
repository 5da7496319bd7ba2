/*
 * Sets the account, property name and a GDPR campaign on a consent config builder, and can be
 * passed wherever a builder lambda is expected.
 */
package app.di

import com.sourcepoint.cmplibrary.creation.SpConfigDataBuilder
import com.sourcepoint.cmplibrary.exception.CampaignType

object AnalyticsConfigBlock : (SpConfigDataBuilder) -> Unit {
    override fun invoke(config: SpConfigDataBuilder) {
        with(config) {
            accountId = 1294
            propertyName = "android-sample-be"
            addCampaign(CampaignType.GDPR)
        }
    }
}
