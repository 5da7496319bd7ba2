/*
 * Assembles an InitConfigRequest from version providers and from device details read through
 * DeviceInfo and the Android Context.
 */
package be.pellatix.tracking.config

import android.content.Context
import device.info.DeviceInfo
import version.AppVersionProvider
import version.SdkVersionProvider

internal object InitConfigRequestBuilder {
    /**
     * Both providers default to their DEFAULT instances, so callers may pass others instead;
     * osVersion is filled from the device's SDK version.
     */
    fun build(
        context: Context,
        deviceInfo: DeviceInfo,
        sdkVersionProvider: SdkVersionProvider = SdkVersionProvider.DEFAULT,
        appVersionProvider: AppVersionProvider = AppVersionProvider.DEFAULT,
    ) : InitConfigRequest = InitConfigRequest(
        sdkVersion = sdkVersionProvider.provide(),
        appVersion = appVersionProvider.provide(context),
        osVersion = deviceInfo.getSdkVersion(),
        os = deviceInfo.osName,
        deviceType = deviceInfo.getDeviceType(context),
    )
}
