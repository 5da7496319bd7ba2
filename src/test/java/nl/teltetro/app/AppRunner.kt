package nl.teltetro.app

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox
import stubs.server.StandInServers
import java.lang.reflect.Method

/** The stand-in servers of this test JVM, as the app's tests reach them. */
val standInServers: StandInServers by lazy { StandInServers.start() }

/**
 * Robolectric with the platform's start order: the manifest's content providers (androidx.startup
 * with WorkManager and the process lifecycle) are created before QApp.onCreate, which reads them.
 * Robolectric 4.18 leaves them out unless its test environment is told to install them.
 * The platform creates one app per process; Robolectric creates one per test in the same class
 * loader, so the app's once-per-process guards are reset first (the player's build-once instance).
 * The stand-in servers start before the first app (QApp reads their URLs in onCreate), once per
 * test JVM: each test class runs in a JVM of its own.
 */
class AppRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {

    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        val environment = (sandbox as AndroidSandbox).testEnvironment
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType).invoke(environment, true)
        val loader = bootstrappedMethod.declaringClass.classLoader
        loader.loadClass("nl.teltetro.app.AppRunnerKt").getMethod("getStandInServers").invoke(null)
        loader.loadClass("playback.session.PinchPlayer")
            .getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }
}
