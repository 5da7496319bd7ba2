// Stand-in for SourcePoint CMP's SpConsentLib (not served here): no consent platform is reached, so no message is shown.
package com.sourcepoint.cmplibrary

import com.sourcepoint.cmplibrary.exception.CampaignType
import com.sourcepoint.cmplibrary.model.PMTab
import com.sourcepoint.cmplibrary.model.exposed.SPConsents

interface NativeMessageController

class SpConsentLib internal constructor(private val client: SpClient) {
    private var disposed = false

    /** With no message to show, the flow ends at once with no consents given. */
    fun loadMessage(authId: String? = null) {
        if (!disposed) client.onSpFinished(SPConsents())
    }

    fun loadPrivacyManager(pmId: String, pmTab: PMTab, campaignType: CampaignType) {
        if (!disposed) client.onSpFinished(SPConsents())
    }

    fun dispose() {
        disposed = true
    }
}
