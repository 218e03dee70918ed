/*
 * Loads the native library once and exposes its functions as instance methods on a single
 * BCNativeBridge object. Every method that takes arguments takes a long first, and every method
 * without arguments returns a long, so Java code holds these values only as numbers. Name prefixes
 * such as CERT_, CS_, CMSSIGN_, HMAC_ and SK_ group related methods, and most methods that take a
 * byte array also take an int count.
 */
package com.my.topesa;

public class BCNativeBridge {
    static {
        // Runs during class initialization. If the library cannot be found or linked,
        // System.loadLibrary throws UnsatisfiedLinkError and the class cannot be used, so no
        // method here is reachable without the library.
        System.loadLibrary("topnesa");
        // The single instance is created only after the library has loaded, so it exists only when
        // the natives are available.
        instance = new BCNativeBridge();
    }

    /**
     * Declared without an initializer. Static initializers run in source order, so an initializer
     * here would run after the block above and overwrite the instance that block set.
     */
    private static BCNativeBridge instance;
    /**
     * Returns the object built during class initialization, which is never null once the class has
     * loaded.
     */
    public static synchronized BCNativeBridge getInstance(){
        return instance;
    }

    /**
     * Private, so the instance made in the static block is the only one.
     */
    private BCNativeBridge(){ }


    /**
     * Each native method here is implemented by the library loaded above. A method the library
     * does not provide throws UnsatisfiedLinkError when it is called, not when the class loads.
     */
    public native long CGC_getInstance();


    /**
     * Every CF_ method returns an int and takes the long first; CF_clear takes only that long.
     */
    public native int CF_setSubject(long l,String s);

    public native int CF_setReferenceTime(long l,long time);

    public native int CF_setIssuer(long l,String s);

    public native int CF_setSerialNumber(long l,String s);

    public native int CF_setKeyUsage(long l,int a);

    public native int CF_clear(long l);

    public native long CERT_getPublicKey(long l);

    public native long CERT_getPrivateKey(long l);

    public native int CERT_verify(long l,long l1);

    public native String CERT_getSignAlg(long l);

    /**
     * The CO_ accessors give the same three error items that ESACodeObject stores, but the code
     * comes back here as an int, while ESACodeObject keeps it as a long.
     */
    public native int CO_getErrorCode(long l);

    public native String CO_getErrorMessage(long l);

    public native byte[] CERT_exportP12( long l,String s);

    /**
     * The numbered CERT_initInstance variants differ in their arguments: 3 takes only a string,
     * and 1 adds an int after it.
     */
    public native int CERT_initInstance3(long pSelf,String bse64String);

    public native long CERT_create();

    public native void GCK_releaseObject(long l);

    public native int CERT_initInstance1(long pSelf, String bse64String, int bjUnicode);

    public native String CERT_getB64tEncoded( long l);

    public native String CO_getErrorTraceCallChain(long l);

    public native int CS_delCert1( long a, long b);

    public native long CERT_getNotAfter( long l);

    public native long CERT_getNotBefore( long l);

    public native String CERT_getSubject( long l);

    public native String[] CDU_getCertStoreNameList( long l);

    public native int CDU_getProviderType( long l);

    public native String CERT_getSerialNumber( long l);

    public native String[] CDUM_getDeviceUnitNameList(long l);

    /**
     * CDU_initInstance1, 2 and 3 add, in turn, an int, a String, and both a String and an int.
     */
    public native int CDU_initInstance(long l);

    public native int CDU_initInstance1(long l,int a);

    public native int CDU_initInstance2(long l,String a);

    public native int CDU_initInstance3(long l,String a,int b);

    public native int CDUM_getProviderType(long l);

    public native String CERT_getIssuer(long l);

    public native long CS_getCert(long l, String s);

    public native long CS_getCerts(long l);

    public native int CS_initInstance(long l,String s);

    public native int CS_initInstance1(long l,String a,int b);

    public native long CS_genCsr(long l,String a,String b,String c,int d);

    /**
     * The array and its int count are separate arguments, so nothing on the Java side checks that
     * length matches enCert.length.
     */
    public native String CS_installCert( long a,byte[] enCert,int length);

    public native long CERTS_get( long a,int l);

    public native int CDUM_initInstance(long l);

    public native long CMSSIGN_getSignerCerts( long l);

    public native int CERTS_getSize( long l);

    public native long  CS_getCertFilter( long l);

    public native int CDUM_exist( long l,String strDeviceUnitName);

    public native String CDU_getName( long l);

    public native long CMSENVELOPED_getRecipCertStore( long l);

    public native int CS_getProviderType( long l);

    public native long CDUM_create();

    public native long  CDU_getCertStore( long l,String strName);

    public native long CS_getDefaultKeyStore( long l);

    public native int CDU_createCertStore( long l,String a,String b,String c);

    /**
     * Unlike most array methods here, this passes c without a separate count, and it adds two int
     * flags.
     */
    public native long   CMSSIGNGEN_generate(long a,long l1,String b,byte[] c,int flag1,int flag2);

    /**
     * Takes five byte arrays, each followed by its own int count. The String Pwd sits between the
     * fourth and fifth pair, and a single int comes last.
     */
    public native String CS_installEncCert( long certStoreHandle,byte[] enencryptedCertDataBytes,int lenencryptedCertbytes,byte[] pencryptedPfxKeyDataBytes,int lenencryptedKey,
                                         byte[] iv,int leniv,byte[] hash,int lenhash,String Pwd,byte[] xor,int lenxor,int signatureAlg);

    public native String CSR_getB64Encoded( long l);

    public native int CDUM_initInstance1(long l,int flag);

    public native byte[] CMSENVELOPED_getContent(long l);

    public native long CDU_create();

    public native void CGC_setDefaultDBPath(long l,String path);

    public native long CMSENVELOPEDGEN_create();

    public native long CMSENVELOPEDGEN_generate(long l,long certs,String alg,byte[] data,int length);

    public native int CMSENVELOPEDGEN_initInstance(long l);

    public native long CMSENVELOPED_create();

    public native byte[] CMSENVELOPED_getEncoded(long l);

    public native byte[] CMSENVELOPED_getEncoded1(long l,int flag);

    /**
     * The three CMSENVELOPED_initInstance forms take data with a long certStore, data alone, or
     * data with an int flag.
     */
    public native int CMSENVELOPED_initInstance(long l,byte[] data,int length,long certStore);

    public native int CMSENVELOPED_initInstance1(long l,byte[] data,int length);

    public native int CMSENVELOPED_initInstance2(long l,byte[] data,int length,int flag);

    public native long CMSSIGNGEN_create();

    public native int CMSSIGNGEN_initInstance(long l);

    public native long CMSSIGN_create();

    public native int CMSSIGN_encapsulated(long l);

    public native byte[] CMSSIGN_getContent(long l);

    public native byte[] CMSSIGN_getEncoded(long l);

    public native byte[] CMSSIGN_getEncoded1(long l,int flag);

    public native int CMSSIGN_initInstance(long l,byte[] data,int length);

    public native int CMSSIGN_initInstance1(long l,byte[] data,int length,int flag);

    public native int CMSSIGN_verify(long l,byte[] data,int length);

    public native long CS_create();

    public native long CS_genCsr1(long l,long cert,String a,String b);

    public native int GCS_getDefaultProviderType(long l);

    public native long GCS_getGlobalHandle();

    public native int GCS_initialize(long l);

    public native int GCS_setDefaultProviderType(long l,int type);

    public native int GCS_setLicense(long l,String license);

    public native long HMAC_create();

    public native byte[] HMAC_final(long l);

    public native byte[] HMAC_hmac(long l,byte[] data,int length);

    public native int HMAC_init(long l);

    /**
     * Key bytes come with an explicit int length, as they do in every HMAC_ call that takes an
     * array.
     */
    public native int HMAC_initInstance(long l,String alg,byte[] key,int length);

    public native int HMAC_initInstance1(long l,String alg,byte[] key,int length,int flag);

    public native int HMAC_update(long l,byte[] data,int length);

    public native long KG_create();

    public native long KG_generateSecretKey(long l,String alg);

    public native long KG_generateSecretKey1(long l,String alg,byte[] key,int keyLength,byte[] iv,int ivLength);

    public native int KG_initInstance(long l);

    public native long KS_getAccessControl(long l);

    public native long MD_create();

    public native byte[] MD_digest(long l,byte[] data,int length);

    public native byte[] MD_final(long l);

    public native int MD_getResultSize(long l);

    public native int MD_init(long l);

    public native int MD_initInstance(long l,String alg);

    public native int MD_initInstance1(long l,String alg,int flag);

    public native int MD_update(long l,byte[] data,int length);

    public native long OLGC_getInstance();

    public native int OLGC_setOnlineConfig(long l,String a,String b,String c,String d,int e,int f,int g);

    public native int PAC_changePin(long l,String oldPin,String newPin,int type);

    public native int PAC_login(long l,String pin);

    public native int PAC_logout(long l);

    public native int PAC_resetUserPin(long l,String adminPin,String userPin);

    public native byte[] PRIK_decrypt(long l,byte[] data,int length);

    public native byte[] PRIK_sign(long l,String alg,byte[] data,int length);

    public native byte[] PUBK_encrypt(long l,byte[] data,int length);

    public native String PUBK_getAlg(long l);

    public native byte[] PUBK_getEncoded(long l);

    public native int PUBK_verify(long l,String alg,byte[] data,int dataLength,byte[] signature,int signatureLength);

    public native int SKFGC_getDriverCount(long l);

    public native String SKFGC_getDriverName(long l,int index);

    public native long SKFGC_getInstance();

    public native int SKFGC_registerDriver(long l,String a,String b,byte[] data,int length,int flag);

    public native byte[] SK_decrypt(long l,byte[] data,int length);

    public native byte[] SK_encrypt(long l,byte[] data,int length);

    public native String SK_getAlg(long l);

    public native byte[] SK_getEncoded(long l);

    public native byte[] SK_getIV(long l);

    /**
     * The ZSM3MD_ group has the same create, digest, final, init, update and two initInstance
     * entries as the MD_ group. Its initInstance takes a byte array and a count in place of an
     * algorithm string, and it has no getResultSize.
     */
    public native long ZSM3MD_create();

    public native byte[] ZSM3MD_digest(long l,byte[] data,int length);

    public native byte[] ZSM3MD_final(long l);

    public native int ZSM3MD_init(long l);

    public native int ZSM3MD_initInstance(long l,byte[] data,int length);

    public native int ZSM3MD_initInstance1(long l,byte[] data,int length,int flag);

    public native int ZSM3MD_update(long l,byte[] data,int length);

}
