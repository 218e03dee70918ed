/*
 * Wraps a native enveloped-data object held through the inherited handle field. It also hosts the
 * package-private static forwarders through which every class in this package reaches the
 * BCNativeBridge singleton. The three initInstance variants create the native object on first use
 * and then load encoded bytes into it, optionally with a CertStore or an extra int. The getters
 * need a nonzero handle and return null when the handle is missing or checkError returns false. A
 * second constructor wraps a handle that already exists, which is how
 * EnvelopedDataGenerator.generate hands back its result.
 */
package com.my.topesa;

public class CmsEnvelopedData extends NativeHandle{
    /**
     * Meant to be followed by one of the initInstance methods, which create the native object
     * while handle is still 0; until then every getter reports NO_HANDLE and returns null.
     */
    public CmsEnvelopedData() {}

    /**
     * A null or empty byte array or a null certStore is rejected before any native call, so bad
     * input never creates a native object. The certStore's own native handle is passed alongside
     * the data.
     */
    public int initInstanceWithCertStore(byte[] bytes, CertStore certStore) {
        if (bytes == null || bytes.length == 0 || certStore == null) {
            return setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
        }
        // Lazy creation: a second call on the same instance skips this and loads new bytes into
        // the same native object instead of making another.
        if (handle == 0) {
            handle = CMSENVELOPED_create();
            if (handle == 0) {
                return setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            }
        }
        // The native signature takes an explicit length, and bytes.length is passed, so the whole
        // array is always sent.
        int result = CMSENVELOPED_initInstance(handle, bytes, bytes.length, certStore.getNativeHandle());
        // checkError records any native error, but its boolean is discarded here, so callers must
        // read the returned code to detect failure.
        checkError(handle, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }

    /**
     * Null covers two cases, a missing handle and a checkError failure, so callers cannot tell
     * them apart from the return value alone.
     */
    public byte[] getContent() {
        if (handle == 0) {
            setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        byte[] result = CMSENVELOPED_getContent(handle);
        if (!checkError(handle, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        return result;
    }

    /**
     * Same null-on-error contract as getContent, applied to the encoded form from
     * CMSENVELOPED_getEncoded.
     */
    public byte[] getEncoded() {
        if (handle == 0) {
            setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        byte[] result = CMSENVELOPED_getEncoded(handle);
        if (!checkError(handle, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        return result;
    }

    /**
     * Variant without a cert store. On empty input it still calls setError to record the error,
     * but returns ErrorCode.INVALID_PARAM itself rather than setError's value as
     * initInstanceWithCertStore does.
     */
    public int initInstance(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            return ErrorCode.INVALID_PARAM;
        }
        if (handle == 0) {
            handle = CMSENVELOPED_create();
            if (handle == 0) {
                return setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            }
        }
        int result = CMSENVELOPED_initInstance1(handle, bytes, bytes.length);
        checkError(handle, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }

    /**
     * 由已有的本地句柄构造
     */
    public CmsEnvelopedData(long _native, boolean _autoDestroy){
        // EnvelopedDataGenerator.generate reaches this with _autoDestroy false, while wrappers
        // built elsewhere may pass true, so the flag depends on who built the object.
        super(_native, _autoDestroy);
    }

    /**
     * The boolean is turned into an int for the native encoder: true becomes 1 and false becomes
     * 0.
     */
    public byte[] getEncoded(boolean flag) {
        if (handle == 0) {
            setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        byte[] result = CMSENVELOPED_getEncoded1(handle, flag?1:0);
        if (!checkError(handle, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        return result;
    }

    /**
     * A successful call wraps the returned native pointer in a new CertStore with _autoDestroy
     * true. If checkError fails, null is returned and no CertStore is built from that value.
     */
    public CertStore getRecipientCertStore() {
        if (handle == 0) {
            setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        long ret = CMSENVELOPED_getRecipCertStore(handle);
        if (!checkError(handle, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        return new CertStore(ret, true);
    }

    /**
     * arithcode is forwarded unchanged as the last argument of CMSENVELOPED_initInstance2.
     * Empty-input handling and lazy creation match the single-argument initInstance.
     */
    public int initInstance(byte[] bytes, int arithcode) {
        if (bytes == null || bytes.length == 0) {
            setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            return ErrorCode.INVALID_PARAM;
        }
        if (handle == 0) {
            handle = CMSENVELOPED_create();
            if (handle == 0) {
                return setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            }
        }
        int result = CMSENVELOPED_initInstance2(handle, bytes, bytes.length, arithcode);
        checkError(handle, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }

    // The native entry points that this package calls through this class name, handed on to the bridge.
    static long CDUM_create() {
        // Each forwarder looks up BCNativeBridge.getInstance() on every call and returns its
        // result untouched, so no checking or caching happens at this layer.
        return BCNativeBridge.getInstance().CDUM_create();
    }

    /**
     * The CDUM_ forwarders are called by CryptoDeviceUnitManager, and in every shown call l is
     * that manager's handle.
     */
    static int CDUM_exist(long l, String strDeviceUnitName) {
        return BCNativeBridge.getInstance().CDUM_exist(l, strDeviceUnitName);
    }

    static String[] CDUM_getDeviceUnitNameList(long l) {
        return BCNativeBridge.getInstance().CDUM_getDeviceUnitNameList(l);
    }

    static int CDUM_getProviderType(long l) {
        return BCNativeBridge.getInstance().CDUM_getProviderType(l);
    }

    static int CDUM_initInstance(long l) {
        return BCNativeBridge.getInstance().CDUM_initInstance(l);
    }

    static int CDUM_initInstance1(long l, int flag) {
        return BCNativeBridge.getInstance().CDUM_initInstance1(l, flag);
    }

    /**
     * The CDU_ forwarders are called by CryptoDeviceUnit with its handle. CDU_getCertStore returns
     * a native pointer that CryptoDeviceUnit wraps in a CertStore.
     */
    static long CDU_create() {
        return BCNativeBridge.getInstance().CDU_create();
    }

    /**
     * CryptoDeviceUnit.createCertStore passes its name, key and keyPwd as a, b and c, in that
     * order.
     */
    static int CDU_createCertStore(long l, String a, String b, String c) {
        return BCNativeBridge.getInstance().CDU_createCertStore(l, a, b, c);
    }

    static long CDU_getCertStore(long l, String strName) {
        return BCNativeBridge.getInstance().CDU_getCertStore(l, strName);
    }

    static String[] CDU_getCertStoreNameList(long l) {
        return BCNativeBridge.getInstance().CDU_getCertStoreNameList(l);
    }

    static String CDU_getName(long l) {
        return BCNativeBridge.getInstance().CDU_getName(l);
    }

    static int CDU_getProviderType(long l) {
        return BCNativeBridge.getInstance().CDU_getProviderType(l);
    }

    static int CDU_initInstance(long l) {
        return BCNativeBridge.getInstance().CDU_initInstance(l);
    }

    static int CDU_initInstance1(long l, int a) {
        return BCNativeBridge.getInstance().CDU_initInstance1(l, a);
    }

    static int CDU_initInstance2(long l, String a) {
        return BCNativeBridge.getInstance().CDU_initInstance2(l, a);
    }

    static int CDU_initInstance3(long l, String a, int b) {
        return BCNativeBridge.getInstance().CDU_initInstance3(l, a, b);
    }

    /**
     * The CMSENVELOPEDGEN_ forwarders serve EnvelopedDataGenerator. In generate, certs is a
     * Certificate2 native pointer and the returned long becomes a new CmsEnvelopedData.
     */
    static long CMSENVELOPEDGEN_create() {
        return BCNativeBridge.getInstance().CMSENVELOPEDGEN_create();
    }

    static long CMSENVELOPEDGEN_generate(long l, long certs, String alg, byte[] data, int length) {
        return BCNativeBridge.getInstance().CMSENVELOPEDGEN_generate(l, certs, alg, data, length);
    }

    static int CMSENVELOPEDGEN_initInstance(long l) {
        return BCNativeBridge.getInstance().CMSENVELOPEDGEN_initInstance(l);
    }

    /**
     * The CMSENVELOPED_ forwarders serve the instance methods of this class.
     */
    static long CMSENVELOPED_create() {
        return BCNativeBridge.getInstance().CMSENVELOPED_create();
    }

    static byte[] CMSENVELOPED_getContent(long l) {
        return BCNativeBridge.getInstance().CMSENVELOPED_getContent(l);
    }

    static byte[] CMSENVELOPED_getEncoded(long l) {
        return BCNativeBridge.getInstance().CMSENVELOPED_getEncoded(l);
    }

    static byte[] CMSENVELOPED_getEncoded1(long l, int flag) {
        return BCNativeBridge.getInstance().CMSENVELOPED_getEncoded1(l, flag);
    }

    static long CMSENVELOPED_getRecipCertStore(long l) {
        return BCNativeBridge.getInstance().CMSENVELOPED_getRecipCertStore(l);
    }

    /**
     * Every caller in this package passes data.length as length, so the native side always
     * receives the whole array.
     */
    static int CMSENVELOPED_initInstance(long l, byte[] data, int length, long certStore) {
        return BCNativeBridge.getInstance().CMSENVELOPED_initInstance(l, data, length, certStore);
    }

    static int CMSENVELOPED_initInstance1(long l, byte[] data, int length) {
        return BCNativeBridge.getInstance().CMSENVELOPED_initInstance1(l, data, length);
    }

    static int CMSENVELOPED_initInstance2(long l, byte[] data, int length, int flag) {
        return BCNativeBridge.getInstance().CMSENVELOPED_initInstance2(l, data, length, flag);
    }

    /**
     * The CMSSIGNGEN_ forwarders serve SignedDataGenerator. In its generate call, flag1 is
     * data.length and flag2 is 1 or 0, taken from the plaintext boolean.
     */
    static long CMSSIGNGEN_create() {
        return BCNativeBridge.getInstance().CMSSIGNGEN_create();
    }

    static long CMSSIGNGEN_generate(long a, long l1, String b, byte[] c, int flag1, int flag2) {
        return BCNativeBridge.getInstance().CMSSIGNGEN_generate(a, l1, b, c, flag1, flag2);
    }

    static int CMSSIGNGEN_initInstance(long l) {
        return BCNativeBridge.getInstance().CMSSIGNGEN_initInstance(l);
    }

    /**
     * The CMSSIGN_ forwarders serve SignedData.
     */
    static long CMSSIGN_create() {
        return BCNativeBridge.getInstance().CMSSIGN_create();
    }

    static int CMSSIGN_encapsulated(long l) {
        return BCNativeBridge.getInstance().CMSSIGN_encapsulated(l);
    }

    static byte[] CMSSIGN_getContent(long l) {
        return BCNativeBridge.getInstance().CMSSIGN_getContent(l);
    }

    static byte[] CMSSIGN_getEncoded(long l) {
        return BCNativeBridge.getInstance().CMSSIGN_getEncoded(l);
    }

    static byte[] CMSSIGN_getEncoded1(long l, int flag) {
        return BCNativeBridge.getInstance().CMSSIGN_getEncoded1(l, flag);
    }

    static long CMSSIGN_getSignerCerts(long l) {
        return BCNativeBridge.getInstance().CMSSIGN_getSignerCerts(l);
    }

    static int CMSSIGN_initInstance(long l, byte[] data, int length) {
        return BCNativeBridge.getInstance().CMSSIGN_initInstance(l, data, length);
    }

    static int CMSSIGN_initInstance1(long l, byte[] data, int length, int flag) {
        return BCNativeBridge.getInstance().CMSSIGN_initInstance1(l, data, length, flag);
    }

    static int CMSSIGN_verify(long l, byte[] data, int length) {
        return BCNativeBridge.getInstance().CMSSIGN_verify(l, data, length);
    }

    /**
     * CS_create supplies the handle for three of CryptoDeviceUnit's init methods:
     * initInstanceByType, initInstanceByName and initInstanceByNameAndType.
     */
    static long CS_create() {
        return BCNativeBridge.getInstance().CS_create();
    }

    /**
     * The GCS_ forwarders serve GlobalCryptoSystem, which gets its handle from GCS_getGlobalHandle
     * rather than from a create call.
     */
    static int GCS_getDefaultProviderType(long l) {
        return BCNativeBridge.getInstance().GCS_getDefaultProviderType(l);
    }

    static long GCS_getGlobalHandle() {
        return BCNativeBridge.getInstance().GCS_getGlobalHandle();
    }

    static int GCS_initialize(long l) {
        return BCNativeBridge.getInstance().GCS_initialize(l);
    }

    static int GCS_setDefaultProviderType(long l, int type) {
        return BCNativeBridge.getInstance().GCS_setDefaultProviderType(l, type);
    }

    static int GCS_setLicense(long l, String license) {
        return BCNativeBridge.getInstance().GCS_setLicense(l, license);
    }

    /**
     * The SK_ forwarders serve SymmetricKey.
     */
    static byte[] SK_decrypt(long l, byte[] data, int length) {
        return BCNativeBridge.getInstance().SK_decrypt(l, data, length);
    }

    static byte[] SK_encrypt(long l, byte[] data, int length) {
        return BCNativeBridge.getInstance().SK_encrypt(l, data, length);
    }

    static String SK_getAlg(long l) {
        return BCNativeBridge.getInstance().SK_getAlg(l);
    }

    static byte[] SK_getEncoded(long l) {
        return BCNativeBridge.getInstance().SK_getEncoded(l);
    }

    static byte[] SK_getIV(long l) {
        return BCNativeBridge.getInstance().SK_getIV(l);
    }

    /**
     * The ZSM3MD_ forwarders serve SM3Digest. ZSM3MD_init is the call behind SM3Digest.reset.
     */
    static long ZSM3MD_create() {
        return BCNativeBridge.getInstance().ZSM3MD_create();
    }

    static byte[] ZSM3MD_digest(long l, byte[] data, int length) {
        return BCNativeBridge.getInstance().ZSM3MD_digest(l, data, length);
    }

    static byte[] ZSM3MD_final(long l) {
        return BCNativeBridge.getInstance().ZSM3MD_final(l);
    }

    static int ZSM3MD_init(long l) {
        return BCNativeBridge.getInstance().ZSM3MD_init(l);
    }

    static int ZSM3MD_initInstance(long l, byte[] data, int length) {
        return BCNativeBridge.getInstance().ZSM3MD_initInstance(l, data, length);
    }

    static int ZSM3MD_initInstance1(long l, byte[] data, int length, int flag) {
        return BCNativeBridge.getInstance().ZSM3MD_initInstance1(l, data, length, flag);
    }

    static int ZSM3MD_update(long l, byte[] data, int length) {
        return BCNativeBridge.getInstance().ZSM3MD_update(l, data, length);
    }
}
