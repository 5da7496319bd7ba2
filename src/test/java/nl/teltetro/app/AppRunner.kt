package nl.teltetro.app

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.internal.AndroidTestEnvironment
import org.robolectric.android.internal.RoboMonitoringInstrumentation
import org.robolectric.internal.AndroidSandbox.TestEnvironmentSpec
import org.robolectric.internal.ShadowProvider
import org.robolectric.internal.bytecode.Sandbox
import org.robolectric.pluginapi.Sdk
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.junit.runners.model.FrameworkMethod
import stubs.server.StandInServers
import java.lang.reflect.Method
import javax.inject.Named

/** The stand-in servers of this test JVM, as the app's tests reach them. */
val standInServers: StandInServers by lazy { StandInServers.start() }

/**
 * Robolectric as the platform hosts an installed app on a device that is online ([AppEnvironment]).
 * The platform creates one app per process; Robolectric creates one per test in the same class
 * loader, so the app's once-per-process guards are reset first (the player's build-once instance).
 * The stand-in servers start before the first app (QApp reads their URLs in onCreate), once per
 * test JVM: each test class runs in a JVM of its own.
 */
class AppRunner(testClass: Class<*>) : RobolectricTestRunner(
    testClass, defaultInjector().bind(TestEnvironmentSpec::class.java, TestEnvironmentSpec(AppEnvironment::class.java)).build()
) {

    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        val loader = bootstrappedMethod.declaringClass.classLoader
        loader.loadClass("nl.teltetro.app.AppRunnerKt").getMethod("getStandInServers").invoke(null)
        loader.loadClass("playback.session.PinchPlayer")
            .getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }
}

/**
 * The platform's start order and install state, which Robolectric 4.18 leaves out:
 * - the manifest's content providers (androidx.startup with WorkManager and the process lifecycle)
 *   are created before QApp.onCreate, which reads them;
 * - installing grants the manifest's normal permissions (INTERNET, ACCESS_NETWORK_STATE, …; the
 *   dangerous ones stay for the user to grant): Robolectric grants none, and Firebase Analytics'
 *   measurement then stays off;
 * - the device is online: the active network is connected and validated (WorkManager's
 *   NetworkType.CONNECTED counts only a validated network, and Robolectric's has no capabilities).
 */
class AppEnvironment(
    @Named("runtimeSdk") runtimeSdk: Sdk,
    @Named("compileSdk") compileSdk: Sdk,
    shadowProviders: Array<ShadowProvider>,
    lifecyclePlugins: Array<TestEnvironmentLifecyclePlugin>,
) : AndroidTestEnvironment(runtimeSdk, compileSdk, shadowProviders, lifecyclePlugins) {

    init {
        setInstallContentProviders(true)
    }

    /** The manifest's dangerous permissions: the platform asks the user for these at run time. */
    private val runtimePermissions = setOf(
        Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
    )

    override fun pickInstrumentation() = object : RoboMonitoringInstrumentation() {
        override fun callApplicationOnCreate(app: Application) {
            val requested = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions.orEmpty()
            shadowOf(app).grantPermissions(*(requested.toSet() - runtimePermissions).toTypedArray())
            val connectivity = app.getSystemService(ConnectivityManager::class.java)
            val online = ShadowNetworkCapabilities.newInstance().also {
                shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            }
            shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, online)
            super.callApplicationOnCreate(app)
        }
    }
}
