/*
 * Wraps a native CertStore for app code and turns each call's outcome into this object's tracked
 * error. Every method needs m_certStore, which initInstance or the second constructor sets. A
 * method forwards to the store, or to the AuthSession the store hands out, and copies any failure
 * across with check_call_result before it returns. Int methods return the library's result, or the
 * code set here when a precondition fails; object methods return null on failure. Listing goes
 * through the filter from getCertFilter, and installEncCert splits a query-style key string into
 * the Base64 parts the library takes.
 */
package com.my.client;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Keep;

import com.my.topesa.AuthSession;
import com.my.topesa.CertFilter;
import com.my.topesa.CertStore;
import com.my.topesa.Certificate2;
import com.my.topesa.ESACodeObject;
import com.my.topesa.ErrorCode;
import com.my.topesa.GlobalCryptoSystem;

import java.util.ArrayList;
import java.util.List;

/**
 * A certificate store opened by name: the PIN session (login, logout, PIN changes), the
 * certificates it lists through its filter, CSRs and the certificates installed for them.
 */
@Keep
public class ESACertStore extends ErrorTrackingBase {

    /**
     * Null until initInstance succeeds, or the store handed to the constructor.
     */
    CertStore m_certStore;

    /**
     * Leaves m_certStore null, so initInstance must run first; until then every other method
     * reports NO_HANDLE.
     */
    public ESACertStore() {
    }

    /**
     * Adopts an already opened store, so a later initInstance is refused with BAD_STATE. A null
     * argument leaves the object as if it had been built empty.
     */
    public ESACertStore(CertStore certStore) {
        m_certStore = certStore;
    }

    /**
     * Opens the store. Like the other wrappers, the licence is checked first.
     */
    public int initInstance(String storeName) {
        // The licence check runs before the parameter checks, so an unlicensed system fails even a
        // well-formed call. Its outcome is read back from the global instance on the next line,
        // not from a return value.
        GlobalCryptoSystem.getInstance().checkLicense();
        if (!check_call_result(GlobalCryptoSystem.getInstance(), Thread.currentThread().getStackTrace()[2].toString())) {
            return (int) getErrorCode();
        }
        // TextUtils.isEmpty treats null and an empty string alike, so both give INVALID_PARAM
        // without touching the library.
        if (TextUtils.isEmpty(storeName)) {
            return setError(ErrorCode.INVALID_PARAM, "input param is empty.", Thread.currentThread().getStackTrace()[2].toString());
        }
        // A second call is refused rather than reopening, so opening a different store needs a new
        // wrapper.
        if (m_certStore != null) {
            return setError(ErrorCode.BAD_STATE, "instance has inited.", Thread.currentThread().getStackTrace()[2].toString());
        }
        // The store is built in a local and assigned only after success, so a failed open leaves
        // m_certStore null and a retry is still allowed.
        CertStore certStore = new CertStore();
        int ret = certStore.initInstance(storeName);
        // On failure the library's own ret is returned, while the error detail has already been
        // copied into this object.
        if (!check_call_result(certStore, Thread.currentThread().getStackTrace()[2].toString())) {
            return ret;
        }
        m_certStore = certStore;
        return ret;
    }

    /**
     * Exposes the wrapped store as its base type; returns null with NO_HANDLE before
     * initialisation.
     */
    public ESACodeObject getESACodeObject() {
        if (m_certStore == null) {
            setError(ErrorCode.NO_HANDLE, "instance has not init. ", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        return m_certStore;
    }

    /**
     * Shared by the four PIN methods. It resolves the session through CertStore.getAuthSession,
     * which goes from the store to its default key store and then to that key store's access
     * control. Callers treat null as failure and return getErrorCode().
     */
    private AuthSession authSession() {
        if (m_certStore == null) {
            setError(ErrorCode.NO_HANDLE, "instance has not init. ", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        AuthSession session = m_certStore.getAuthSession();
        if (!check_call_result(m_certStore, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        return session;
    }

    public int login(String pin) {
        AuthSession session = authSession();
        if (session == null) {
            return (int) getErrorCode();
        }
        // The result is returned even when check_call_result finds an error; that check only
        // copies the session's error state onto this wrapper.
        int ret = session.login(pin);
        check_call_result(session, Thread.currentThread().getStackTrace()[2].toString());
        return ret;
    }

    public int logout() {
        AuthSession session = authSession();
        if (session == null) {
            return (int) getErrorCode();
        }
        int ret = session.logout();
        check_call_result(session, Thread.currentThread().getStackTrace()[2].toString());
        return ret;
    }

    /**
     * userType 1 changes the admin PIN, 2 the user PIN.
     */
    public int changePin(String oldPin, String newPin, int userType) {
        AuthSession session = authSession();
        if (session == null) {
            return (int) getErrorCode();
        }
        // userType is forwarded without a range check, so any other value reaches the library as
        // given.
        int ret = session.changePin(oldPin, newPin, userType);
        check_call_result(session, Thread.currentThread().getStackTrace()[2].toString());
        return ret;
    }

    public int resetUserPin(String adminPin, String newUserPin) {
        AuthSession session = authSession();
        if (session == null) {
            return (int) getErrorCode();
        }
        int ret = session.resetUserPin(adminPin, newUserPin);
        check_call_result(session, Thread.currentThread().getStackTrace()[2].toString());
        return ret;
    }

    /**
     * The filter getCerts lists through; set its subject or serial number before listing.
     */
    public CertFilter getCertFilter() {
        if (m_certStore == null) {
            setError(ErrorCode.NO_HANDLE, "instance has not init. ", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        // Each call builds a new CertFilter wrapper over the handle that CS_getCertFilter returns
        // for this same store.
        CertFilter filter = m_certStore.getCertFilter();
        if (!check_call_result(m_certStore, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        return filter;
    }

    /**
     * Null on an error; otherwise the certificates, possibly none.
     */
    public List<ESACertificate> getCerts() {
        if (m_certStore == null) {
            setError(ErrorCode.NO_HANDLE, "instance has not init. ", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        // Failure is checked before the loop, which would otherwise run over a null list.
        List<Certificate2> certs = m_certStore.getCerts();
        if (!check_call_result(m_certStore, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        // Each entry is wrapped one to one and in order, so three certificates that pass the
        // filter give a three-element list; none gives an empty list, not null.
        List<ESACertificate> result = new ArrayList<>();
        for (Certificate2 cert : certs) {
            result.add(new ESACertificate(cert));
        }
        return result;
    }

    public int deleteCert(ESACertificate cert) {
        // The argument is checked before the store, so a null cert gives INVALID_PARAM even on an
        // uninitialised wrapper.
        if (cert == null) {
            return setError(ErrorCode.INVALID_PARAM, "input param is empty.", Thread.currentThread().getStackTrace()[2].toString());
        }
        if (m_certStore == null) {
            return setError(ErrorCode.NO_HANDLE, "instance has not init. ", Thread.currentThread().getStackTrace()[2].toString());
        }
        // The cast on the next call relies on the wrapped object being a Certificate2, as it is
        // for the ESACertificate objects getCerts and installCert build.
        ESACodeObject certificate = cert.getESACodeObject();
        if (!check_call_result(cert, Thread.currentThread().getStackTrace()[2].toString())) {
            return (int) getErrorCode();
        }
        int ret = m_certStore.deleteCert((Certificate2) certificate);
        check_call_result(m_certStore, Thread.currentThread().getStackTrace()[2].toString());
        return ret;
    }

    /**
     * keyAlg is one of ESATCA's AKA_ names, hashAlg one of its HA_ names; needs a login.
     */
    public String genCsr(String subject, String keyAlg, String hashAlg) {
        if (m_certStore == null) {
            setError(ErrorCode.NO_HANDLE, "instance has not init. ", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        // CertStore.genCsr reports INVALID_PARAM for an empty subject or algorithm name; on
        // success it returns the Base64 text of the CSR.
        String csr = m_certStore.genCsr(subject, keyAlg, hashAlg);
        if (!check_call_result(m_certStore, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        return csr;
    }

    /**
     * Installs the Base64 certificate issued for one of the store's keys.
     */
    public ESACertificate installCert(String b64Cert) {
        if (TextUtils.isEmpty(b64Cert)) {
            setError(ErrorCode.INVALID_PARAM, "input param is empty.", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        if (m_certStore == null) {
            setError(ErrorCode.NO_HANDLE, "instance has not init. ", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        // The Base64 text is decoded to DER before it goes to the store, and malformed input makes
        // Base64.decode throw IllegalArgumentException instead of setting an error. The store
        // reloads its returned Base64 form into a new Certificate2.
        Certificate2 cert = m_certStore.installCert(Base64.decode(b64Cert, Base64.NO_WRAP));
        if (!check_call_result(m_certStore, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        // Wrapped so that callers get the same type that getCerts returns.
        return new ESACertificate(cert);
    }

    /**
     * Installs the encryption certificate (Base64) that goes with the signing certificate, and its
     * private key as the issuer sent it: keyParams is "encPrivateKeyUser=..&userSeal=..&userCipher=..
     * &userIV=..&", each value Base64. signCert, the signing certificate that the key goes with, is
     * passed in the library's pwd argument. Needs a login.
     */
    public ESACertificate installEncCert(String signCert, String encCert, String keyParams) {
        if (TextUtils.isEmpty(signCert) || TextUtils.isEmpty(encCert) || TextUtils.isEmpty(keyParams)) {
            setError(ErrorCode.INVALID_PARAM, "input param is empty.", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        if (m_certStore == null) {
            setError(ErrorCode.NO_HANDLE, "instance has not init. ", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        String encKey = null, seal = null, cipher = null, iv = null;
        // Splits on '&' and then at the first '=' only, so '=' padding inside a Base64 value stays
        // whole. Pieces without '=' are skipped, unknown names are ignored, and a repeated name
        // keeps its last value. Java's split drops the empty piece after a trailing '&'. Example:
        // "userIV=QUJD&userSeal=QQ==&" gives iv "QUJD" and seal "QQ==".
        for (String pair : keyParams.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String name = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            if ("encPrivateKeyUser".equals(name)) {
                encKey = value;
            } else if ("userSeal".equals(name)) {
                seal = value;
            } else if ("userCipher".equals(name)) {
                cipher = value;
            } else if ("userIV".equals(name)) {
                iv = value;
            }
        }
        // Only encKey must be non-empty; seal, cipher and iv just have to appear. So "userIV=&"
        // passes with an empty value, which decodes to a zero-length array, and
        // CertStore.installEncCert checks those three only for null.
        if (TextUtils.isEmpty(encKey) || seal == null || cipher == null || iv == null) {
            setError(ErrorCode.INVALID_PARAM, "input param is empty.", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        // The arguments go in a different order from keyParams: seal fills the hash slot, cipher
        // the xor slot and signCert the pwd slot, and the signature algorithm is fixed at 0.
        Certificate2 cert = m_certStore.installEncCert(Base64.decode(encCert, Base64.NO_WRAP), Base64.decode(encKey, Base64.NO_WRAP),
                Base64.decode(iv, Base64.NO_WRAP), Base64.decode(seal, Base64.NO_WRAP), signCert,
                Base64.decode(cipher, Base64.NO_WRAP), 0);
        if (!check_call_result(m_certStore, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        return new ESACertificate(cert);
    }
}
