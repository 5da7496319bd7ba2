package tls.android

import android.annotation.SuppressLint
import android.os.Build
import android.security.NetworkSecurityPolicy
import ex.a0_2
import javax.net.ssl.SSLSocket
import javax.net.ssl.X509TrustManager
import tls.android.k_2
import ox.l_2
import ox.m_2
import qx.c_2
import tn.s_2

class AndroidSocketAdapter : k_2() {
    private val providers: List<m_2>
    override fun c(trustManager: X509TrustManager): c_2 {
        return ox.d_2.d.a(trustManager) ?: super.c(trustManager)
    }

    override fun e(
        sslSocket: SSLSocket,
        hostname: String?,
        protocols: List<a0_2>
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
        val supported = k_2.a.h() && Build.VERSION.SDK_INT >= 29

        fun buildIfSupported(): k_2? {
            return if (supported) AndroidSocketAdapter() else null
        }
    }

    init {
        // List order sets precedence for the find calls; only providers whose b() returns true are
        // kept.
        val providers = s_2.q(arrayOf<m_2>(
            ox.c_2.a.a(),
            l_2(ox.h_2.f.d()),
            l_2(ox.k_2.a.a()),
            l_2(ox.i_2.a.a())
        )).filter { it.b() }

        this.providers = providers
    }
}
