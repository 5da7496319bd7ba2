package nl.teltetro.app

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox
import java.lang.reflect.Method

/**
 * Robolectric with the platform's start order: the manifest's content providers (androidx.startup
 * with WorkManager and the process lifecycle) are created before QApp.onCreate, which reads them.
 * Robolectric 4.18 leaves them out unless its test environment is told to install them.
 * The platform creates one app per process; Robolectric creates one per test in the same class
 * loader, so the app's once-per-process guards are reset first (the player's build-once instance).
 */
class AppRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {

    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        val environment = (sandbox as AndroidSandbox).testEnvironment
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType).invoke(environment, true)
        bootstrappedMethod.declaringClass.classLoader.loadClass("playback.session.PinchPlayer")
            .getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }
}
