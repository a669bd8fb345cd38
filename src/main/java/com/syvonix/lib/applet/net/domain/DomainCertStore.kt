/*
 * Holds a list of per-domain certificate records and turns a record's certificate text into an
 * input stream. findByDomain picks the record whose stored domain, reduced to a bare host, equals
 * the given host. getCrtStream then strips spaces and newlines from that record's crt and passes
 * it to CertificateUtils.hexToBytes.
 */
package com.syvonix.lib.applet.net.domain

import com.syvonix.lib.applet.db.entity.DomainCrt
import com.syvonix.lib.applet.ssl.CertificateUtils
import java.io.ByteArrayInputStream
import java.io.InputStream

class DomainCertStore {
    var crts: List<DomainCrt>? = null

    fun findByDomain(domain: String?): DomainCrt? {
        if (domain == null || domain.isBlank()) {
            return null
        }
        return crts?.find {
            val domainOrIp = it.domain
                .removePrefix("http://")
                .removePrefix("https://")
                .substringBefore("/")
                .substringBefore(":")
                .substringBefore("：")
            domainOrIp == domain
        }
    }

    fun getCrtStream(domainCrt: DomainCrt): InputStream? {
        val crt = domainCrt.crt
            .replace(" ".toRegex(), "")
            .replace("\n".toRegex(), "")
        // A crt that is blank after stripping yields null instead of an empty stream.
        if (crt.isBlank()) {
            return null
        }
        return try {
            ByteArrayInputStream(
                CertificateUtils.hexToBytes(crt)
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
            // Any decoding exception is logged and reported as null.
            null
        }
    }
}
