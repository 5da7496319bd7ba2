/*
 * Forwards device queries to DeviceUtils; osName and userAgent are captured at construction, the
 * other two are computed per call.
 */
package device.info

import android.content.Context

internal class DeviceInfo {
    val osName = DeviceUtils.getOsName()
    fun getSdkVersion(): String = DeviceUtils.getSdkVersion()
    val userAgent = DeviceUtils.getUserAgent()

    fun getDeviceType(context: Context): String {
        return DeviceUtils.getDeviceType(context)
    }
}
