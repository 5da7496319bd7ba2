/*
 * Reads and writes boolean flags for cookie consent and onboarding stages in the given
 * SharedPreferences. Getters return false when a key was never written, and only consent and V2
 * have setters.
 */
package storage

import android.content.SharedPreferences
import androidx.core.content.edit

class OnboardingPreferences(private val storage: SharedPreferences) {
  fun isCookieConsentGiven(): Boolean {
    return storage.getBoolean(KEY_COOKIE_CONSENT_GIVEN, false)
  }

  fun isOnboardingForV9(): Boolean {
    return storage.getBoolean(KEY_ONBOARDING_V9, false)
  }

  fun isOnboardingQnlV8(): Boolean {
    return storage.getBoolean(KEY_ONBOARDING_QNL_V8, false)
  }

  fun isOnboardingV2(): Boolean {
    return storage.getBoolean(KEY_ONBOARDING_V2, false)
  }

  fun setCookieConsentGiven(value: Boolean) {
    // With commit = true the write is synchronous, blocking the caller until the value is stored.
    storage.edit(commit = true) {
      this.putBoolean(KEY_COOKIE_CONSENT_GIVEN, value)
    }
  }

  fun setOnboardingV2(value: Boolean) {
    storage.edit(commit = true) {
      this.putBoolean(KEY_ONBOARDING_V2, value)
    }
  }

  /**
   * Changing a key string makes values stored under the old key read as false.
   */
  private companion object {
    private const val KEY_COOKIE_CONSENT_GIVEN: String = "key_cookie_consent_given"
    private const val KEY_ONBOARDING_QNL_V8: String = "key_onboarding_qnl_v8"
    private const val KEY_ONBOARDING_V2: String = "key_onboarding_v2"
    private const val KEY_ONBOARDING_V9: String = "key_onboarding_for_v9"
  }
}
