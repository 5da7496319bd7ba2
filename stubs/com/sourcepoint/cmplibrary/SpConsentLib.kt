// Stand-in for SourcePoint CMP's SpConsentLib (not served here): the consent message in its plainest form.
// On a first run it hands the app a plain view with "Accept all" / "Reject all"; the choice is stored on
// the device (preferences "sourcepoint_standin"), so later runs report it without a message.
package com.sourcepoint.cmplibrary

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.sourcepoint.cmplibrary.exception.CampaignType
import com.sourcepoint.cmplibrary.model.ConsentAction
import com.sourcepoint.cmplibrary.model.PMTab
import com.sourcepoint.cmplibrary.model.exposed.GDPRConsent
import com.sourcepoint.cmplibrary.model.exposed.SPConsents
import com.sourcepoint.cmplibrary.model.exposed.SPGDPRConsent

interface NativeMessageController

class SpConsentLib internal constructor(private val activity: Activity, private val client: SpClient) {
    private var disposed = false
    private val stored = activity.getSharedPreferences("sourcepoint_standin", Activity.MODE_PRIVATE)

    private class Choice(val acceptAll: Boolean, override val campaignType: CampaignType = CampaignType.GDPR) : ConsentAction

    /** With a stored choice its consents are reported; without one the message is shown. */
    fun loadMessage(authId: String? = null) = later {
        if (stored.contains(KEY_STRING)) report(storedConsents()) else showMessage()
    }

    fun loadPrivacyManager(pmId: String, pmTab: PMTab, campaignType: CampaignType) = later { showMessage() }

    fun dispose() {
        disposed = true
    }

    // Delivered later on the main thread, as the platform's answer would be.
    private fun later(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post { if (!disposed) block() }
    }

    private fun showMessage() {
        val message = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        message.addView(TextView(activity).apply { text = "We and our partners use your data for personalised content and ads." })
        for (choice in listOf(Choice(acceptAll = true), Choice(acceptAll = false))) {
            message.addView(Button(activity).apply {
                text = if (choice.acceptAll) "Accept all" else "Reject all"
                setOnClickListener { choose(message, choice) }
            })
        }
        client.onUIReady(message)
    }

    private fun choose(message: LinearLayout, choice: Choice) {
        // One answer per message: its buttons are off once a choice is made.
        for (i in 0 until message.childCount) message.getChildAt(i).isEnabled = false
        val acceptAll = (client.onAction(message, choice) as? Choice ?: choice).acceptAll
        val categories = if (acceptAll) PROPERTY_CATEGORIES.toSet() else emptySet()
        // The stand-in's own consent string: the choice, its time and the accepted categories, encoded.
        val string = Base64.encodeToString("gdpr;${System.currentTimeMillis() / 1000};${categories.joinToString(",")}".toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
        stored.edit().putString(KEY_STRING, string).putStringSet(KEY_CATEGORIES, categories).putBoolean(KEY_GEO, acceptAll).apply()
        client.onUIFinished(message)
        report(storedConsents())
    }

    private fun storedConsents() = SPConsents(SPGDPRConsent(GDPRConsent(
        euconsent = stored.getString(KEY_STRING, "").orEmpty(),
        acceptedCategories = stored.getStringSet(KEY_CATEGORIES, emptySet()).orEmpty().toList(),
        // TCF special feature 1 (precise geolocation) is opted in with "accept all".
        tcData = mapOf("IABTCF_SpecialFeaturesOptIns" to if (stored.getBoolean(KEY_GEO, false)) "1" else "0")
    )))

    private fun report(consents: SPConsents) {
        client.onConsentReady(consents)
        client.onSpFinished(consents)
    }

    private companion object {
        const val KEY_STRING = "euconsent"
        const val KEY_CATEGORIES = "acceptedCategories"
        const val KEY_GEO = "specialFeature1"
    }
}
