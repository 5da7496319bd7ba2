// Stand-in for SourcePoint CMP's creation API (makeConsentLib, SpConfig, SpConfigDataBuilder; not served here).
package com.sourcepoint.cmplibrary.creation

import android.app.Activity
import com.sourcepoint.cmplibrary.SpClient
import com.sourcepoint.cmplibrary.SpConsentLib
import com.sourcepoint.cmplibrary.exception.CampaignType

data class SpConfig(val accountId: Int, val propertyName: String, val campaigns: List<CampaignType>)

class SpConfigDataBuilder {
    var accountId: Int = 0
    var propertyName: String = ""
    private val campaigns = mutableListOf<CampaignType>()

    fun addCampaign(campaignType: CampaignType) = apply { campaigns.add(campaignType) }

    fun build() = SpConfig(accountId, propertyName, campaigns.toList())
}

fun config(block: SpConfigDataBuilder.() -> Unit): SpConfig = SpConfigDataBuilder().apply(block).build()

/**
 * The config is ignored here, unlike the library, which uses its account, property and campaigns.
 */
@Suppress("UNUSED_PARAMETER")
fun makeConsentLib(spConfig: SpConfig, activity: Activity, spClient: SpClient): SpConsentLib = SpConsentLib(activity, spClient)
