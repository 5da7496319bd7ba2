package tls.android

import android.annotation.SuppressLint
import android.os.Build
import android.security.NetworkSecurityPolicy
import okhttp3.Protocol
import javax.net.ssl.SSLSocket
import javax.net.ssl.X509TrustManager
import okhttp3.internal.platform.Platform
import okhttp3.internal.platform.android.DeferredSocketAdapter
import okhttp3.internal.platform.android.SocketAdapter
import okhttp3.internal.tls.CertificateChainCleaner
import kotlin.collections.listOfNotNull

class AndroidSocketAdapter : Platform() {
    private val providers: List<SocketAdapter>
    override fun c(trustManager: X509TrustManager): CertificateChainCleaner {
        return ox.d_2.d.a(trustManager) ?: super.c(trustManager)
    }

    override fun e(
        sslSocket: SSLSocket,
        hostname: String?,
        protocols: List<Protocol>
    ) {
        // The first provider in list order that accepts the socket is used; if none does, nothing
        // is configured.
        val provider = providers.find { it.a(sslSocket) }
        provider?.d(sslSocket, hostname, protocols)
    }

    override fun g(sslSocket: SSLSocket): String? {
        // Null when no provider accepts the socket.
        val provider = providers.find { it.a(sslSocket) }
        return provider?.c(sslSocket)
    }

    /**
     * buildIfSupported creates instances only when API level is at least 29.
     */
    @SuppressLint("NewApi")
    override
    fun i(hostname: String) = NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(hostname)

    companion object {
        val supported = Platform.a.h() && Build.VERSION.SDK_INT >= 29

        fun buildIfSupported(): Platform? {
            return if (supported) AndroidSocketAdapter() else null
        }
    }

    init {
        // List order sets precedence for the find calls; only providers whose b() returns true are
        // kept.
        val providers = listOfNotNull.q(arrayOf<SocketAdapter>(
            ox.c_2.a.a(),
            DeferredSocketAdapter(ox.h_2.f.d()),
            DeferredSocketAdapter(ox.k_2.a.a()),
            DeferredSocketAdapter(ox.i_2.a.a())
        )).filter { it.b() }

        this.providers = providers
    }
}
