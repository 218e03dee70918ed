/*
 * Wraps a native certificate handle. load creates the handle lazily and parses Base64 into it,
 * while the second constructor adopts a handle from elsewhere. Each accessor refuses a zero handle
 * with NO_HANDLE, calls the bridge, and returns null when checkError fails, so an object must be
 * loaded or wrapped before use. verify and getPubKeyAlg build helper objects and copy those
 * objects' errors into this one.
 */
package com.my.topesa;

import java.util.Date;

/**
 * A certificate of the native library: loaded from its Base64 form, or wrapping a handle that a
 * store or a signed message hands out.
 */
public class Certificate2 extends NativeHandle {
    /**
     * Holds no handle until load creates one; accessors called before then report NO_HANDLE.
     */
    public Certificate2() {}

    /**
     * 由已有的本地句柄构造
     */
    public Certificate2(long _native, boolean _autoDestroy) {
        super(_native, _autoDestroy);
    }

    public long getNativePointer() {
        return handle;
    }

    /**
     * Creates the native object on the first call and reuses it afterwards.
     */
    public int load(String b64Cert) {
        if (b64Cert == null || b64Cert.isEmpty()) {
            return setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
        }
        // The short-circuit keeps an existing handle, so a second load runs the init on the same
        // native object instead of creating another.
        if (handle == 0 && (handle = bridge.CERT_create()) == 0) {
            return setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
        }
        // Returns the native code; CertStore.loaded treats any value other than 0 as failure.
        int result = bridge.CERT_initInstance3(handle, b64Cert);
        checkError(handle, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }

    /**
     * Like load(String), with the flag forwarded unchanged.
     */
    public int load(String b64Cert, int flag) {
        if (b64Cert == null || b64Cert.isEmpty()) {
            return setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
        }
        if (handle == 0 && (handle = bridge.CERT_create()) == 0) {
            return setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
        }
        // Uses CERT_initInstance1 rather than the CERT_initInstance3 of load(String); the flag is
        // not validated here.
        int result = bridge.CERT_initInstance1(handle, b64Cert, flag);
        checkError(handle, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }

    /**
     * Verifies this certificate against the issuer certificate given in Base64.
     */
    public int verify(String b64Issuer) {
        if (b64Issuer == null || b64Issuer.isEmpty()) {
            return setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
        }
        if (handle == 0) {
            return setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
        }
        // The issuer is parsed into a temporary Certificate2, so a parse failure lands on that
        // object and its code and message are then copied here.
        Certificate2 issuer = new Certificate2();
        if (issuer.load(b64Issuer) != 0) {
            return setError(issuer.getErrorCode(), issuer.getErrorMessage(), Thread.currentThread().getStackTrace()[2].toString());
        }
        // After the call, errors are read from this certificate's handle, not the issuer's.
        int result = bridge.CERT_verify(handle, issuer.handle);
        checkError(handle, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }

    /**
     * The key belongs to the certificate, so it is wrapped with _autoDestroy true.
     */
    public PublicKeyContext getPublicKeyContext() {
        if (handle == 0) {
            setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        long ptr = bridge.CERT_getPublicKey(handle);
        if (!checkError(handle, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        return new PublicKeyContext(ptr, true);
    }

    /**
     * Wrapped with _autoDestroy true, like the public key.
     */
    public PrivateKeyContext getPrivateKeyContext() {
        if (handle == 0) {
            setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        long ptr = bridge.CERT_getPrivateKey(handle);
        if (!checkError(handle, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        return new PrivateKeyContext(ptr, true);
    }

    /**
     * An empty password returns null before any native call; on success the bytes are whatever
     * CERT_exportP12 produces.
     */
    public byte[] exportP12WithP12Pwd(String password) {
        if (password == null || password.isEmpty()) {
            setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        if (handle == 0) {
            setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        byte[] result = bridge.CERT_exportP12(handle, password);
        if (!checkError(handle, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        return result;
    }

    public String getB64Encoded() {
        if (handle == 0) {
            setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        String result = bridge.CERT_getB64tEncoded(handle);
        if (!checkError(handle, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        return result;
    }

    public String getIssuer() {
        if (handle == 0) {
            setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        String result = bridge.CERT_getIssuer(handle);
        if (!checkError(handle, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        return result;
    }

    public String getSubject() {
        if (handle == 0) {
            setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        String result = bridge.CERT_getSubject(handle);
        if (!checkError(handle, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        return result;
    }

    public String getSerialNumber() {
        if (handle == 0) {
            setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        String result = bridge.CERT_getSerialNumber(handle);
        if (!checkError(handle, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        return result;
    }

    public String getSignAlg() {
        if (handle == 0) {
            setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        String result = bridge.CERT_getSignAlg(handle);
        if (!checkError(handle, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        return result;
    }

    /**
     * The algorithm of the certificate's public key; the key reports its own errors.
     */
    public String getPubKeyAlg() {
        // Goes through getPublicKeyContext, so a zero handle or a native failure is already
        // recorded here and null comes back without a second setError.
        PublicKeyContext key = getPublicKeyContext();
        if (key == null) {
            return null;
        }
        String result = key.getAlg();
        // Null from the key is treated as failure, and the key's code and message are copied onto
        // this certificate.
        if (result == null) {
            setError(key.getErrorCode(), key.getErrorMessage(), Thread.currentThread().getStackTrace()[2].toString());
        }
        return result;
    }

    /**
     * The native library gives the time in milliseconds since the epoch.
     */
    public Date getNotBefore() {
        if (handle == 0) {
            setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        // Failure is detected through checkError, not from the value, so any long, including 0,
        // becomes a Date once checkError passes.
        long time = bridge.CERT_getNotBefore(handle);
        if (!checkError(handle, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        return new Date(time);
    }

    public Date getNotAfter() {
        if (handle == 0) {
            setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        // Same conversion as getNotBefore: a returned 1000 gives the instant one second after the
        // epoch.
        long time = bridge.CERT_getNotAfter(handle);
        if (!checkError(handle, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        return new Date(time);
    }
}
