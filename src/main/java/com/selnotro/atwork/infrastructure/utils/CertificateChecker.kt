/*
 * Rejects a TLS certificate chain when public-key pinning is on in the BeeWorks cert config and a
 * certificate for a pinned host carries an unlisted key. checkChains passes each certificate to
 * isPinViolated. isPinViolated returns early when pinning is off, skipped in ChatPrefs, or has no
 * pins. Otherwise it compares the Base64 SHA-256 of the encoded public key with each pin whose
 * host appears in the subject DN and matches the URL host through matchesHostname.
 */
package com.selnotro.atwork.infrastructure.utils

import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.utils.crypto.Base64Util
import com.selnotro.atwork.infrastructure.utils.crypto.sha256
import java.net.URL
import java.security.cert.CertificateException
import java.security.cert.X509Certificate

@Throws(CertificateException::class)
fun checkChains(chains: Array<X509Certificate>, url: URL) {
    // Stops at the first violating certificate, and an empty chain passes.
    for (x509Certificate in chains) {
        if(isPinViolated(x509Certificate, url)) {
            throw CertificateException("认证错误")
        }
    }
}

/**
 * Returns true when pinning is enabled and the certificate belongs to a configured host
 * whose pinned hashes do not contain the hash of the certificate's public key.
 */
fun isPinViolated(x509Certificate: X509Certificate, url: URL): Boolean {
    if(true != BeeWorks.getInstance().certConfig?.pinPolicy?.isEnabled) {
        return false
    }

    if(ChatPrefs.isPinCheckSkipped()) {
        return false
    }

    val pins = BeeWorks.getInstance().certConfig?.pinPolicy?.pins?.takeIf { it.isNotEmpty() } ?: return false
    pins.forEach { currentCertPin ->
        if(currentCertPin.hashes.isNullOrEmpty() || !x509Certificate.subjectDN.name.contains(currentCertPin.host!!)
                || !matchesHostname(url.host, currentCertPin.host!!)) {
            // Moves on to the next pin only, so a certificate that no pin applies to passes.
            return@forEach
        }

        val publicKey = x509Certificate.publicKey
        val publicKeyEncoded = publicKey.encoded
        val hash = sha256(publicKeyEncoded)
        var pinFound = false
        val pin = Base64Util.encode(hash)
        if(true == currentCertPin.hashes?.contains(pin)) {
            pinFound = true
        }

        // One applicable pin that lacks this hash is enough to fail the certificate.
        if(!pinFound) {
            return true
        }
    }

    return false
}

fun matchesHostname(hostname: String, checkHostname: String): Boolean {
    // For "**.foo.com" against "a.foo.com": the suffix is 7 and the prefix is 2, "foo.com"
    // matches, and hostname[1] is '.', so the result is true.
    if (checkHostname.startsWith("**.")) {
        // With "**." matching, "**.foo.com" matches "foo.com".
        val suffixLength = checkHostname.length - 3
        val prefixLength = hostname.length - suffixLength
        return (hostname.regionMatches(hostname.length - suffixLength, checkHostname, 3, suffixLength, ignoreCase = false) && (prefixLength == 0 || hostname[prefixLength - 1] == '.'))
    } else if (checkHostname.startsWith("*.")) {
        // With "*." matching, "*.foo.com" does *not* match "foo.com".
        val suffixLength = checkHostname.length - 1
        val prefixLength = hostname.length - suffixLength
        // For "*.foo.com" against "b.a.foo.com": the suffix is 8 and the prefix is 3, ".foo.com"
        // matches, but a dot sits at index 1, so only one label may come before the suffix.
        return (hostname.regionMatches(hostname.length - suffixLength, checkHostname, 1, suffixLength, ignoreCase = false) && hostname.lastIndexOf('.', prefixLength - 1) == -1)
    }

    // Exact match.
    return hostname == checkHostname
}
