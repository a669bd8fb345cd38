/*
 * Decides whether a TLS session's hostname is accepted by combining OkHttp's standard hostname
 * check with certificates that the app context's domain checker stores per domain. verify reads
 * the peer chain and looks up the stored record for the hostname. It parses that record's
 * certificate and runs the expiry and host checks in verifyCertificate. Only when those give no
 * verdict does it compare the stored certificate with each peer certificate. Failures and expiry
 * are reported through the optional callback.
 */
package com.syvonix.lib.applet.ssl

import com.syvonix.lib.applet.db.entity.DomainCrt
import com.syvonix.lib.applet.main.FinAppContext
import okhttp3.internal.tls.OkHostnameVerifier
import java.security.cert.X509Certificate
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.SSLSession

class CertificateHostnameVerifier(
    private val appContext: FinAppContext,
    private val callback: VerifyCallback? = null
) : HostnameVerifier {

    /**
     * With no peer chain, or with no stored record for a non-strong host, the result is OkHttp's
     * standard check, while a strong host without a record fails.
     */
    override fun verify(hostname: String?, session: SSLSession?): Boolean {
        val cert = try {
            session?.peerCertificateChain
        } catch (e: SSLPeerUnverifiedException) {
            e.printStackTrace()
            null
        }
        if (cert == null || cert.size == 0) {
            return OkHostnameVerifier.verify(hostname.orEmpty(), session ?: return false)
        }
        val checker = appContext.domainCrtChecker
        val crt = checker?.findByDomain(hostname)
        val isStrongCall = isStrongVerify(hostname)
        if (crt == null || checker == null) {
            return if (isStrongCall) {
                callback?.onVerifyFailed()
                false
            } else {
                OkHostnameVerifier.verify(hostname.orEmpty(), session ?: return false)
            }
        }

        val certificate = getCertificate(crt)
        if (certificate == null) {
            callback?.onVerifyFailed()
            return false
        }

        // A non-null result ends here: true still has to pass the standard hostname check on the
        // session, and false is returned as it is.
        val res = verifyCertificate(hostname, crt, certificate, isStrongCall)
        if (res != null) return res && OkHostnameVerifier.verify(hostname.orEmpty(), session ?: return false)

        // Reached only with an unexpired stored certificate whose names cover the hostname, and
        // one match anywhere in the peer chain is enough.
        var matched = false
        for (it in cert) {
            matched = CertificateUtils.certificatesMatch(certificate, it)
            if (matched) {
                break
            }
        }
        if (!matched) {
            callback?.onVerifyFailed()
        }
        return matched
    }

    private fun getCertificate(crt: DomainCrt): X509Certificate? {
        return CertificateUtils.parseCertificate(appContext.domainCrtChecker!!.getCrtStream(crt))
    }

    /**
     * Returns true or false as a final verdict, or null to let the caller go on to chain matching.
     * An expired record calls onCertExpired in both cases, and then a strong host gets false while
     * a non-strong host gets true.
     */
    private fun verifyCertificate(
        hostname: String?,
        crt: DomainCrt,
        cert: X509Certificate,
        strong: Boolean
    ): Boolean? {
        if (crt.expired) {
            if (strong) {
                callback?.onCertExpired()
            } else {
                callback?.onCertExpired()
                return true
            }
            return false
        }

        // HOST
        val matchHost = OkHostnameVerifier.verify(hostname.orEmpty(), cert)
        if (!matchHost) {
            callback?.onVerifyFailed()
            return false
        }

        return null
    }

    private fun isStrongVerify(hostname: String?): Boolean {
        return appContext.isStrongVerify(hostname)
    }

    interface VerifyCallback {
        fun onCertExpired()
        fun onVerifyFailed()
    }
}
