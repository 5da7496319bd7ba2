/*
 * Provides an OkHttp Platform for Android API 29 and later, reaching OkHttp internal classes
 * through the file-level suppression. TLS extension setup and reading the negotiated protocol both
 * go to the first socket adapter in an ordered list that matches the socket. Certificate chain
 * cleaning uses Android's cleaner when it can be built and otherwise the Platform default.
 * Instances come from buildIfSupported, which returns null below API 29 or off Android.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package tls.android

import android.annotation.SuppressLint
import android.os.Build
import android.security.NetworkSecurityPolicy
import okhttp3.Protocol
import javax.net.ssl.SSLSocket
import javax.net.ssl.X509TrustManager
import okhttp3.internal.platform.Platform
import okhttp3.internal.platform.android.DeferredSocketAdapter
import okhttp3.internal.platform.android.Android10SocketAdapter
import okhttp3.internal.platform.android.AndroidCertificateChainCleaner
import okhttp3.internal.platform.android.BouncyCastleSocketAdapter
import okhttp3.internal.platform.android.ConscryptSocketAdapter
import okhttp3.internal.platform.android.AndroidSocketAdapter as PlayProviderSocketAdapter
import okhttp3.internal.platform.android.SocketAdapter
import okhttp3.internal.tls.CertificateChainCleaner
import kotlin.collections.listOfNotNull

class AndroidSocketAdapter : Platform() {
    /**
     * Assigned once in init and only read afterwards by the find calls.
     */
    private val providers: List<SocketAdapter>
    override fun buildCertificateChainCleaner(trustManager: X509TrustManager): CertificateChainCleaner {
        // buildIfSupported returns null when Android's cleaner cannot be built for this trust
        // manager, which selects the base Platform cleaner.
        return AndroidCertificateChainCleaner.buildIfSupported(trustManager) ?: super.buildCertificateChainCleaner(trustManager)
    }

    override fun configureTlsExtensions(
        sslSocket: SSLSocket,
        hostname: String?,
        protocols: List<Protocol>
    ) {
        // If no adapter matches the socket, no TLS extensions are configured.
        val provider = providers.find { it.matchesSocket(sslSocket) }
        provider?.configureTlsExtensions(sslSocket, hostname, protocols)
    }

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        val provider = providers.find { it.matchesSocket(sslSocket) }
        // Returns null when no adapter matches, the same result as when no protocol was
        // negotiated.
        return provider?.getSelectedProtocol(sslSocket)
    }

    @SuppressLint("NewApi")
    override
    /**
     * isCleartextTrafficPermitted(String) needs API 24, and buildIfSupported creates an instance
     * only on API 29 or later.
     */
    fun isCleartextTrafficPermitted(hostname: String) = NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(hostname)

    companion object {
        // Evaluated once, when the companion object initializes.
        val supported = Platform.isAndroid && Build.VERSION.SDK_INT >= 29

        fun buildIfSupported(): Platform? {
            return if (supported) AndroidSocketAdapter() else null
        }
    }

    /**
     * Android10SocketAdapter.buildIfSupported can return null, which listOfNotNull drops, while
     * the deferred wrappers are always present and are filtered only by isSupported.
     */
    init {
        // List order sets precedence for the find calls; only providers whose isSupported() returns true are
        // kept.
        val providers = listOfNotNull<SocketAdapter>(
            Android10SocketAdapter.buildIfSupported(),
            DeferredSocketAdapter(PlayProviderSocketAdapter.playProviderFactory),
            DeferredSocketAdapter(ConscryptSocketAdapter.factory),
            DeferredSocketAdapter(BouncyCastleSocketAdapter.factory)
        ).filter { it.isSupported() }

        this.providers = providers
    }
}
