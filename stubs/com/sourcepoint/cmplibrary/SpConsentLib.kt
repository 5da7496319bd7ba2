// Stand-in for SourcePoint CMP's SpConsentLib (not served here): no consent platform is reached, so no message is shown.
package com.sourcepoint.cmplibrary

import android.os.Handler
import android.os.Looper
import com.sourcepoint.cmplibrary.exception.CampaignType
import com.sourcepoint.cmplibrary.model.PMTab
import com.sourcepoint.cmplibrary.model.exposed.SPConsents

interface NativeMessageController

class SpConsentLib internal constructor(private val client: SpClient) {
    private var disposed = false

    /** With no message to show, the stored (here: empty) consents are reported ready and the flow ends. */
    fun loadMessage(authId: String? = null) {
        // Delivered later on the main thread, as the platform's answer would be.
        Handler(Looper.getMainLooper()).post {
            if (!disposed) {
                client.onConsentReady(SPConsents())
                client.onSpFinished(SPConsents())
            }
        }
    }

    fun loadPrivacyManager(pmId: String, pmTab: PMTab, campaignType: CampaignType) {
        if (!disposed) client.onSpFinished(SPConsents())
    }

    fun dispose() {
        disposed = true
    }
}
