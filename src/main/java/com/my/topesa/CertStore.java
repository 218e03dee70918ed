package com.my.topesa;

import java.util.ArrayList;
import java.util.List;

/**
 * A named certificate store of a crypto device unit: its certificates, the filter they are listed
 * through, the PIN session of its key store, CSRs made with its keys and the certificates
 * installed for them.
 */
public class CertStore extends NativeHandle {
    public CertStore() {}

    /**
     * 由已有的本地句柄构造
     */
    public CertStore(long _native, boolean _autoDestroy) {
        super(_native, _autoDestroy);
    }

    public long getNativeHandle() {
        return handle;
    }

    /**
     * Creates the native object on the first call and opens the store by name.
     */
    public int initInstance(String name) {
        if (name == null || name.isEmpty()) {
            return setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
        }
        if (handle == 0 && (handle = bridge.CS_create()) == 0) {
            return setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
        }
        int result = bridge.CS_initInstance(handle, name);
        checkError(handle, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }

    /**
     * The PIN session of the store's default key store.
     */
    public AuthSession getAuthSession() {
        if (handle == 0) {
            setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        long keyStore = bridge.CS_getDefaultKeyStore(handle);
        if (!checkError(handle, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        long accessControl = bridge.KS_getAccessControl(keyStore);
        if (!checkError(keyStore, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        return new AuthSession(accessControl, true);
    }

    public CertFilter getCertFilter() {
        if (handle == 0) {
            setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        long filter = bridge.CS_getCertFilter(handle);
        if (!checkError(handle, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        return new CertFilter(filter, true);
    }

    /**
     * The certificates that pass the store's filter.
     */
    public List<Certificate2> getCerts() {
        if (handle == 0) {
            setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        long certs = bridge.CS_getCerts(handle);
        if (!checkError(handle, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        int size = bridge.CERTS_getSize(certs);
        List<Certificate2> result = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            result.add(new Certificate2(bridge.CERTS_get(certs, i), true));
        }
        return result;
    }

    public int deleteCert(Certificate2 cert) {
        if (cert == null) {
            return setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
        }
        if (handle == 0) {
            return setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
        }
        int result = bridge.CS_delCert1(handle, cert.getNativePointer());
        checkError(handle, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }

    /**
     * Makes a key pair of keyAlg in the store and returns the Base64 CSR for subject, signed with
     * hashAlg; null on an error.
     */
    public String genCsr(String subject, String keyAlg, String hashAlg) {
        if (subject == null || subject.isEmpty() || keyAlg == null || keyAlg.isEmpty() || hashAlg == null || hashAlg.isEmpty()) {
            setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        if (handle == 0) {
            setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        long csr = bridge.CS_genCsr(handle, subject, keyAlg, hashAlg, 0);
        if (!checkError(handle, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        String result = bridge.CSR_getB64Encoded(csr);
        if (!checkError(csr, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        return result;
    }

    /**
     * Installs the DER certificate issued for a key of the store; returns the installed
     * certificate, or null on an error.
     */
    public Certificate2 installCert(byte[] cert) {
        if (cert == null || cert.length == 0) {
            setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        if (handle == 0) {
            setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        String b64 = bridge.CS_installCert(handle, cert, cert.length);
        if (!checkError(handle, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        return loaded(b64);
    }

    /**
     * Installs an encryption certificate with its private key, which the issuer sent encrypted:
     * the key, its IV, its hash and the cipher mask, opened with pwd.
     */
    public Certificate2 installEncCert(byte[] encCert, byte[] encKey, byte[] iv, byte[] hash, String pwd, byte[] xor, int signatureAlg) {
        if (encCert == null || encCert.length == 0 || encKey == null || encKey.length == 0 || iv == null || hash == null || xor == null) {
            setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        if (handle == 0) {
            setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        String b64 = bridge.CS_installEncCert(handle, encCert, encCert.length, encKey, encKey.length, iv, iv.length,
                hash, hash.length, pwd, xor, xor.length, signatureAlg);
        if (!checkError(handle, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        return loaded(b64);
    }

    private Certificate2 loaded(String b64) {
        Certificate2 certificate = new Certificate2();
        if (certificate.load(b64) != 0) {
            setError(certificate.getErrorCode(), certificate.getErrorMessage(), Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        return certificate;
    }
}
