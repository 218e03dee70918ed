/*
 * Stand-in for the native library "topnesa" (libtopnesa.so) that com.my.topesa.BCNativeBridge
 * loads: the crypto engine over key devices (certificate stores, PINs, SM2/SM3/SM4, RSA, CMS),
 * which can't be had and is not rebuilt. It exports every native method of BCNativeBridge under its
 * JNI name (the underscore in a Java name is "_1" in the symbol), so the Java code links and runs;
 * it makes no objects (each create and getInstance gives the handle 0) and every call fails with
 * BAD_STATE; setting a licence always fails with LICENSE_ERROR. CO_getErrorCode and
 * CO_getErrorMessage report the last failure. The pom compiles it with gcc for the machine's own
 * architecture (Arm or x86) into target/native, which the tests' java.library.path names.
 */
#include <jni.h>

#define BAD_STATE 0x06000003
#define LICENSE_ERROR 0x06000004

static jlong last_code = 0;
static const char *last_message = "";

static void fail(jlong code, const char *message) {
    last_code = code;
    last_message = message;
}

static void no_engine(void) {
    fail(BAD_STATE, "no crypto engine here: topnesa is a stand-in");
}

JNIEXPORT jint JNICALL Java_com_my_topesa_BCNativeBridge_GCS_1setLicense(JNIEnv *env, jobject self, jlong l, jstring license) {
    fail(LICENSE_ERROR, "error license");
    return LICENSE_ERROR;
}

JNIEXPORT jint JNICALL Java_com_my_topesa_BCNativeBridge_CO_1getErrorCode(JNIEnv *env, jobject self, jlong l) {
    return (jint) last_code;
}

JNIEXPORT jstring JNICALL Java_com_my_topesa_BCNativeBridge_CO_1getErrorMessage(JNIEnv *env, jobject self, jlong l) {
    return (*env)->NewStringUTF(env, last_message);
}

JNIEXPORT jstring JNICALL Java_com_my_topesa_BCNativeBridge_CO_1getErrorTraceCallChain(JNIEnv *env, jobject self, jlong l) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jlong JNICALL Java_com_my_topesa_BCNativeBridge_CGC_1getInstance(JNIEnv *env, jobject self) { no_engine(); return 0; }
JNIEXPORT jint JNICALL Java_com_my_topesa_BCNativeBridge_CF_1setSubject(JNIEnv *env, jobject self, jlong l, jstring s) { no_engine(); return 0; }
JNIEXPORT jint JNICALL Java_com_my_topesa_BCNativeBridge_CF_1setReferenceTime(JNIEnv *env, jobject self, jlong l, jlong time) { no_engine(); return 0; }
JNIEXPORT jint JNICALL Java_com_my_topesa_BCNativeBridge_CF_1setIssuer(JNIEnv *env, jobject self, jlong l, jstring s) { no_engine(); return 0; }
JNIEXPORT jint JNICALL Java_com_my_topesa_BCNativeBridge_CF_1setSerialNumber(JNIEnv *env, jobject self, jlong l, jstring s) { no_engine(); return 0; }
JNIEXPORT jint JNICALL Java_com_my_topesa_BCNativeBridge_CF_1setKeyUsage(JNIEnv *env, jobject self, jlong l, jint a) { no_engine(); return 0; }
JNIEXPORT jint JNICALL Java_com_my_topesa_BCNativeBridge_CF_1clear(JNIEnv *env, jobject self, jlong l) { no_engine(); return 0; }
JNIEXPORT jlong JNICALL Java_com_my_topesa_BCNativeBridge_CERT_1getPublicKey(JNIEnv *env, jobject self, jlong l) { no_engine(); return 0; }
JNIEXPORT jlong JNICALL Java_com_my_topesa_BCNativeBridge_CERT_1getPrivateKey(JNIEnv *env, jobject self, jlong l) { no_engine(); return 0; }
JNIEXPORT jint JNICALL Java_com_my_topesa_BCNativeBridge_CERT_1verify(JNIEnv *env, jobject self, jlong l, jlong l1) { no_engine(); return 0; }
JNIEXPORT jstring JNICALL Java_com_my_topesa_BCNativeBridge_CERT_1getSignAlg(JNIEnv *env, jobject self, jlong l) { no_engine(); return NULL; }
JNIEXPORT jbyteArray JNICALL Java_com_my_topesa_BCNativeBridge_CERT_1exportP12(JNIEnv *env, jobject self, jlong l, jstring s) { no_engine(); return NULL; }
JNIEXPORT jint JNICALL Java_com_my_topesa_BCNativeBridge_CERT_1initInstance3(JNIEnv *env, jobject self, jlong pSelf, jstring bse64String) { no_engine(); return 0; }
JNIEXPORT jlong JNICALL Java_com_my_topesa_BCNativeBridge_CERT_1create(JNIEnv *env, jobject self) { no_engine(); return 0; }
JNIEXPORT void JNICALL Java_com_my_topesa_BCNativeBridge_GCK_1releaseObject(JNIEnv *env, jobject self, jlong l) { /* there is no object to release */ }
JNIEXPORT jint JNICALL Java_com_my_topesa_BCNativeBridge_CERT_1initInstance1(JNIEnv *env, jobject self, jlong pSelf, jstring bse64String, jint bjUnicode) { no_engine(); return 0; }
JNIEXPORT jstring JNICALL Java_com_my_topesa_BCNativeBridge_CERT_1getB64tEncoded(JNIEnv *env, jobject self, jlong l) { no_engine(); return NULL; }
JNIEXPORT jint JNICALL Java_com_my_topesa_BCNativeBridge_CS_1delCert1(JNIEnv *env, jobject self, jlong a, jlong b) { no_engine(); return 0; }
JNIEXPORT jlong JNICALL Java_com_my_topesa_BCNativeBridge_CERT_1getNotAfter(JNIEnv *env, jobject self, jlong l) { no_engine(); return 0; }
JNIEXPORT jlong JNICALL Java_com_my_topesa_BCNativeBridge_CERT_1getNotBefore(JNIEnv *env, jobject self, jlong l) { no_engine(); return 0; }
JNIEXPORT jstring JNICALL Java_com_my_topesa_BCNativeBridge_CERT_1getSubject(JNIEnv *env, jobject self, jlong l) { no_engine(); return NULL; }
JNIEXPORT jobjectArray JNICALL Java_com_my_topesa_BCNativeBridge_CDU_1getCertStoreNameList(JNIEnv *env, jobject self, jlong l) { no_engine(); return NULL; }
JNIEXPORT jint JNICALL Java_com_my_topesa_BCNativeBridge_CDU_1getProviderType(JNIEnv *env, jobject self, jlong l) { no_engine(); return 0; }
JNIEXPORT jstring JNICALL Java_com_my_topesa_BCNativeBridge_CERT_1getSerialNumber(JNIEnv *env, jobject self, jlong l) { no_engine(); return NULL; }
JNIEXPORT jobjectArray JNICALL Java_com_my_topesa_BCNativeBridge_CDUM_1getDeviceUnitNameList(JNIEnv *env, jobject self, jlong l) { no_engine(); return NULL; }
JNIEXPORT jint JNICALL Java_com_my_topesa_BCNativeBridge_CDU_1initInstance(JNIEnv *env, jobject self, jlong l) { no_engine(); return 0; }
JNIEXPORT jint JNICALL Java_com_my_topesa_BCNativeBridge_CDU_1initInstance1(JNIEnv *env, jobject self, jlong l, jint a) { no_engine(); return 0; }
JNIEXPORT jint JNICALL Java_com_my_topesa_BCNativeBridge_CDU_1initInstance2(JNIEnv *env, jobject self, jlong l, jstring a) { no_engine(); return 0; }
JNIEXPORT jint JNICALL Java_com_my_topesa_BCNativeBridge_CDU_1initInstance3(JNIEnv *env, jobject self, jlong l, jstring a, jint b) { no_engine(); return 0; }
JNIEXPORT jint JNICALL Java_com_my_topesa_BCNativeBridge_CDUM_1getProviderType(JNIEnv *env, jobject self, jlong l) { no_engine(); return 0; }
JNIEXPORT jstring JNICALL Java_com_my_topesa_BCNativeBridge_CERT_1getIssuer(JNIEnv *env, jobject self, jlong l) { no_engine(); return NULL; }
JNIEXPORT jlong JNICALL Java_com_my_topesa_BCNativeBridge_CS_1getCert(JNIEnv *env, jobject self, jlong l, jstring s) { no_engine(); return 0; }
JNIEXPORT jlong JNICALL Java_com_my_topesa_BCNativeBridge_CS_1getCerts(JNIEnv *env, jobject self, jlong l) { no_engine(); return 0; }
JNIEXPORT jint JNICALL Java_com_my_topesa_BCNativeBridge_CS_1initInstance(JNIEnv *env, jobject self, jlong l, jstring s) { no_engine(); return 0; }
JNIEXPORT jint JNICALL Java_com_my_topesa_BCNativeBridge_CS_1initInstance1(JNIEnv *env, jobject self, jlong l, jstring a, jint b) { no_engine(); return 0; }
JNIEXPORT jlong JNICALL Java_com_my_topesa_BCNativeBridge_CS_1genCsr(JNIEnv *env, jobject self, jlong l, jstring a, jstring b, jstring c, jint d) { no_engine(); return 0; }
JNIEXPORT jstring JNICALL Java_com_my_topesa_BCNativeBridge_CS_1installCert(JNIEnv *env, jobject self, jlong a, jbyteArray enCert, jint length) { no_engine(); return NULL; }
JNIEXPORT jlong JNICALL Java_com_my_topesa_BCNativeBridge_CERTS_1get(JNIEnv *env, jobject self, jlong a, jint l) { no_engine(); return 0; }
JNIEXPORT jint JNICALL Java_com_my_topesa_BCNativeBridge_CDUM_1initInstance(JNIEnv *env, jobject self, jlong l) { no_engine(); return 0; }
JNIEXPORT jlong JNICALL Java_com_my_topesa_BCNativeBridge_CMSSIGN_1getSignerCerts(JNIEnv *env, jobject self, jlong l) { no_engine(); return 0; }
JNIEXPORT jint JNICALL Java_com_my_topesa_BCNativeBridge_CERTS_1getSize(JNIEnv *env, jobject self, jlong l) { no_engine(); return 0; }
JNIEXPORT jlong JNICALL Java_com_my_topesa_BCNativeBridge_CS_1getCertFilter(JNIEnv *env, jobject self, jlong l) { no_engine(); return 0; }
JNIEXPORT jint JNICALL Java_com_my_topesa_BCNativeBridge_CDUM_1exist(JNIEnv *env, jobject self, jlong l, jstring strDeviceUnitName) { no_engine(); return 0; }
JNIEXPORT jstring JNICALL Java_com_my_topesa_BCNativeBridge_CDU_1getName(JNIEnv *env, jobject self, jlong l) { no_engine(); return NULL; }
JNIEXPORT jlong JNICALL Java_com_my_topesa_BCNativeBridge_CMSENVELOPED_1getRecipCertStore(JNIEnv *env, jobject self, jlong l) { no_engine(); return 0; }
JNIEXPORT jint JNICALL Java_com_my_topesa_BCNativeBridge_CS_1getProviderType(JNIEnv *env, jobject self, jlong l) { no_engine(); return 0; }
JNIEXPORT jlong JNICALL Java_com_my_topesa_BCNativeBridge_CDUM_1create(JNIEnv *env, jobject self) { no_engine(); return 0; }
JNIEXPORT jlong JNICALL Java_com_my_topesa_BCNativeBridge_CDU_1getCertStore(JNIEnv *env, jobject self, jlong l, jstring strName) { no_engine(); return 0; }
JNIEXPORT jlong JNICALL Java_com_my_topesa_BCNativeBridge_CS_1getDefaultKeyStore(JNIEnv *env, jobject self, jlong l) { no_engine(); return 0; }
JNIEXPORT jint JNICALL Java_com_my_topesa_BCNativeBridge_CDU_1createCertStore(JNIEnv *env, jobject self, jlong l, jstring a, jstring b, jstring c) { no_engine(); return 0; }
JNIEXPORT jlong JNICALL Java_com_my_topesa_BCNativeBridge_CMSSIGNGEN_1generate(JNIEnv *env, jobject self, jlong a, jlong l1, jstring b, jbyteArray c, jint flag1, jint flag2) { no_engine(); return 0; }
JNIEXPORT jstring JNICALL Java_com_my_topesa_BCNativeBridge_CS_1installEncCert(JNIEnv *env, jobject self, jlong certStoreHandle, jbyteArray enencryptedCertDataBytes, jint lenencryptedCertbytes, jbyteArray pencryptedPfxKeyDataBytes, jint lenencryptedKey, jbyteArray iv, jint leniv, jbyteArray hash, jint lenhash, jstring Pwd, jbyteArray xor, jint lenxor, jint signatureAlg) { no_engine(); return NULL; }
JNIEXPORT jstring JNICALL Java_com_my_topesa_BCNativeBridge_CSR_1getB64Encoded(JNIEnv *env, jobject self, jlong l) { no_engine(); return NULL; }
JNIEXPORT jint JNICALL Java_com_my_topesa_BCNativeBridge_CDUM_1initInstance1(JNIEnv *env, jobject self, jlong l, jint flag) { no_engine(); return 0; }
JNIEXPORT jbyteArray JNICALL Java_com_my_topesa_BCNativeBridge_CMSENVELOPED_1getContent(JNIEnv *env, jobject self, jlong l) { no_engine(); return NULL; }
JNIEXPORT jlong JNICALL Java_com_my_topesa_BCNativeBridge_CDU_1create(JNIEnv *env, jobject self) { no_engine(); return 0; }
JNIEXPORT void JNICALL Java_com_my_topesa_BCNativeBridge_CGC_1setDefaultDBPath(JNIEnv *env, jobject self, jlong l, jstring path) { no_engine(); }
JNIEXPORT jlong JNICALL Java_com_my_topesa_BCNativeBridge_CMSENVELOPEDGEN_1create(JNIEnv *env, jobject self) { no_engine(); return 0; }
JNIEXPORT jlong JNICALL Java_com_my_topesa_BCNativeBridge_CMSENVELOPEDGEN_1generate(JNIEnv *env, jobject self, jlong l, jlong certs, jstring alg, jbyteArray data, jint length) { no_engine(); return 0; }
JNIEXPORT jint JNICALL Java_com_my_topesa_BCNativeBridge_CMSENVELOPEDGEN_1initInstance(JNIEnv *env, jobject self, jlong l) { no_engine(); return 0; }
JNIEXPORT jlong JNICALL Java_com_my_topesa_BCNativeBridge_CMSENVELOPED_1create(JNIEnv *env, jobject self) { no_engine(); return 0; }
JNIEXPORT jbyteArray JNICALL Java_com_my_topesa_BCNativeBridge_CMSENVELOPED_1getEncoded(JNIEnv *env, jobject self, jlong l) { no_engine(); return NULL; }
JNIEXPORT jbyteArray JNICALL Java_com_my_topesa_BCNativeBridge_CMSENVELOPED_1getEncoded1(JNIEnv *env, jobject self, jlong l, jint flag) { no_engine(); return NULL; }
JNIEXPORT jint JNICALL Java_com_my_topesa_BCNativeBridge_CMSENVELOPED_1initInstance(JNIEnv *env, jobject self, jlong l, jbyteArray data, jint length, jlong certStore) { no_engine(); return 0; }
JNIEXPORT jint JNICALL Java_com_my_topesa_BCNativeBridge_CMSENVELOPED_1initInstance1(JNIEnv *env, jobject self, jlong l, jbyteArray data, jint length) { no_engine(); return 0; }
JNIEXPORT jint JNICALL Java_com_my_topesa_BCNativeBridge_CMSENVELOPED_1initInstance2(JNIEnv *env, jobject self, jlong l, jbyteArray data, jint length, jint flag) { no_engine(); return 0; }
JNIEXPORT jlong JNICALL Java_com_my_topesa_BCNativeBridge_CMSSIGNGEN_1create(JNIEnv *env, jobject self) { no_engine(); return 0; }
JNIEXPORT jint JNICALL Java_com_my_topesa_BCNativeBridge_CMSSIGNGEN_1initInstance(JNIEnv *env, jobject self, jlong l) { no_engine(); return 0; }
JNIEXPORT jlong JNICALL Java_com_my_topesa_BCNativeBridge_CMSSIGN_1create(JNIEnv *env, jobject self) { no_engine(); return 0; }
JNIEXPORT jint JNICALL Java_com_my_topesa_BCNativeBridge_CMSSIGN_1encapsulated(JNIEnv *env, jobject self, jlong l) { no_engine(); return 0; }
JNIEXPORT jbyteArray JNICALL Java_com_my_topesa_BCNativeBridge_CMSSIGN_1getContent(JNIEnv *env, jobject self, jlong l) { no_engine(); return NULL; }
JNIEXPORT jbyteArray JNICALL Java_com_my_topesa_BCNativeBridge_CMSSIGN_1getEncoded(JNIEnv *env, jobject self, jlong l) { no_engine(); return NULL; }
JNIEXPORT jbyteArray JNICALL Java_com_my_topesa_BCNativeBridge_CMSSIGN_1getEncoded1(JNIEnv *env, jobject self, jlong l, jint flag) { no_engine(); return NULL; }
JNIEXPORT jint JNICALL Java_com_my_topesa_BCNativeBridge_CMSSIGN_1initInstance(JNIEnv *env, jobject self, jlong l, jbyteArray data, jint length) { no_engine(); return 0; }
JNIEXPORT jint JNICALL Java_com_my_topesa_BCNativeBridge_CMSSIGN_1initInstance1(JNIEnv *env, jobject self, jlong l, jbyteArray data, jint length, jint flag) { no_engine(); return 0; }
JNIEXPORT jint JNICALL Java_com_my_topesa_BCNativeBridge_CMSSIGN_1verify(JNIEnv *env, jobject self, jlong l, jbyteArray data, jint length) { no_engine(); return 0; }
JNIEXPORT jlong JNICALL Java_com_my_topesa_BCNativeBridge_CS_1create(JNIEnv *env, jobject self) { no_engine(); return 0; }
JNIEXPORT jlong JNICALL Java_com_my_topesa_BCNativeBridge_CS_1genCsr1(JNIEnv *env, jobject self, jlong l, jlong cert, jstring a, jstring b) { no_engine(); return 0; }
JNIEXPORT jint JNICALL Java_com_my_topesa_BCNativeBridge_GCS_1getDefaultProviderType(JNIEnv *env, jobject self, jlong l) { no_engine(); return 0; }
JNIEXPORT jlong JNICALL Java_com_my_topesa_BCNativeBridge_GCS_1getGlobalHandle(JNIEnv *env, jobject self) { no_engine(); return 0; }
JNIEXPORT jint JNICALL Java_com_my_topesa_BCNativeBridge_GCS_1initialize(JNIEnv *env, jobject self, jlong l) { no_engine(); return 0; }
JNIEXPORT jint JNICALL Java_com_my_topesa_BCNativeBridge_GCS_1setDefaultProviderType(JNIEnv *env, jobject self, jlong l, jint type) { no_engine(); return 0; }
JNIEXPORT jlong JNICALL Java_com_my_topesa_BCNativeBridge_HMAC_1create(JNIEnv *env, jobject self) { no_engine(); return 0; }
JNIEXPORT jbyteArray JNICALL Java_com_my_topesa_BCNativeBridge_HMAC_1final(JNIEnv *env, jobject self, jlong l) { no_engine(); return NULL; }
JNIEXPORT jbyteArray JNICALL Java_com_my_topesa_BCNativeBridge_HMAC_1hmac(JNIEnv *env, jobject self, jlong l, jbyteArray data, jint length) { no_engine(); return NULL; }
JNIEXPORT jint JNICALL Java_com_my_topesa_BCNativeBridge_HMAC_1init(JNIEnv *env, jobject self, jlong l) { no_engine(); return 0; }
JNIEXPORT jint JNICALL Java_com_my_topesa_BCNativeBridge_HMAC_1initInstance(JNIEnv *env, jobject self, jlong l, jstring alg, jbyteArray key, jint length) { no_engine(); return 0; }
JNIEXPORT jint JNICALL Java_com_my_topesa_BCNativeBridge_HMAC_1initInstance1(JNIEnv *env, jobject self, jlong l, jstring alg, jbyteArray key, jint length, jint flag) { no_engine(); return 0; }
JNIEXPORT jint JNICALL Java_com_my_topesa_BCNativeBridge_HMAC_1update(JNIEnv *env, jobject self, jlong l, jbyteArray data, jint length) { no_engine(); return 0; }
JNIEXPORT jlong JNICALL Java_com_my_topesa_BCNativeBridge_KG_1create(JNIEnv *env, jobject self) { no_engine(); return 0; }
JNIEXPORT jlong JNICALL Java_com_my_topesa_BCNativeBridge_KG_1generateSecretKey(JNIEnv *env, jobject self, jlong l, jstring alg) { no_engine(); return 0; }
JNIEXPORT jlong JNICALL Java_com_my_topesa_BCNativeBridge_KG_1generateSecretKey1(JNIEnv *env, jobject self, jlong l, jstring alg, jbyteArray key, jint keyLength, jbyteArray iv, jint ivLength) { no_engine(); return 0; }
JNIEXPORT jint JNICALL Java_com_my_topesa_BCNativeBridge_KG_1initInstance(JNIEnv *env, jobject self, jlong l) { no_engine(); return 0; }
JNIEXPORT jlong JNICALL Java_com_my_topesa_BCNativeBridge_KS_1getAccessControl(JNIEnv *env, jobject self, jlong l) { no_engine(); return 0; }
JNIEXPORT jlong JNICALL Java_com_my_topesa_BCNativeBridge_MD_1create(JNIEnv *env, jobject self) { no_engine(); return 0; }
JNIEXPORT jbyteArray JNICALL Java_com_my_topesa_BCNativeBridge_MD_1digest(JNIEnv *env, jobject self, jlong l, jbyteArray data, jint length) { no_engine(); return NULL; }
JNIEXPORT jbyteArray JNICALL Java_com_my_topesa_BCNativeBridge_MD_1final(JNIEnv *env, jobject self, jlong l) { no_engine(); return NULL; }
JNIEXPORT jint JNICALL Java_com_my_topesa_BCNativeBridge_MD_1getResultSize(JNIEnv *env, jobject self, jlong l) { no_engine(); return 0; }
JNIEXPORT jint JNICALL Java_com_my_topesa_BCNativeBridge_MD_1init(JNIEnv *env, jobject self, jlong l) { no_engine(); return 0; }
JNIEXPORT jint JNICALL Java_com_my_topesa_BCNativeBridge_MD_1initInstance(JNIEnv *env, jobject self, jlong l, jstring alg) { no_engine(); return 0; }
JNIEXPORT jint JNICALL Java_com_my_topesa_BCNativeBridge_MD_1initInstance1(JNIEnv *env, jobject self, jlong l, jstring alg, jint flag) { no_engine(); return 0; }
JNIEXPORT jint JNICALL Java_com_my_topesa_BCNativeBridge_MD_1update(JNIEnv *env, jobject self, jlong l, jbyteArray data, jint length) { no_engine(); return 0; }
JNIEXPORT jlong JNICALL Java_com_my_topesa_BCNativeBridge_OLGC_1getInstance(JNIEnv *env, jobject self) { no_engine(); return 0; }
JNIEXPORT jint JNICALL Java_com_my_topesa_BCNativeBridge_OLGC_1setOnlineConfig(JNIEnv *env, jobject self, jlong l, jstring a, jstring b, jstring c, jstring d, jint e, jint f, jint g) { no_engine(); return 0; }
JNIEXPORT jint JNICALL Java_com_my_topesa_BCNativeBridge_PAC_1changePin(JNIEnv *env, jobject self, jlong l, jstring oldPin, jstring newPin, jint type) { no_engine(); return 0; }
JNIEXPORT jint JNICALL Java_com_my_topesa_BCNativeBridge_PAC_1login(JNIEnv *env, jobject self, jlong l, jstring pin) { no_engine(); return 0; }
JNIEXPORT jint JNICALL Java_com_my_topesa_BCNativeBridge_PAC_1logout(JNIEnv *env, jobject self, jlong l) { no_engine(); return 0; }
JNIEXPORT jint JNICALL Java_com_my_topesa_BCNativeBridge_PAC_1resetUserPin(JNIEnv *env, jobject self, jlong l, jstring adminPin, jstring userPin) { no_engine(); return 0; }
JNIEXPORT jbyteArray JNICALL Java_com_my_topesa_BCNativeBridge_PRIK_1decrypt(JNIEnv *env, jobject self, jlong l, jbyteArray data, jint length) { no_engine(); return NULL; }
JNIEXPORT jbyteArray JNICALL Java_com_my_topesa_BCNativeBridge_PRIK_1sign(JNIEnv *env, jobject self, jlong l, jstring alg, jbyteArray data, jint length) { no_engine(); return NULL; }
JNIEXPORT jbyteArray JNICALL Java_com_my_topesa_BCNativeBridge_PUBK_1encrypt(JNIEnv *env, jobject self, jlong l, jbyteArray data, jint length) { no_engine(); return NULL; }
JNIEXPORT jstring JNICALL Java_com_my_topesa_BCNativeBridge_PUBK_1getAlg(JNIEnv *env, jobject self, jlong l) { no_engine(); return NULL; }
JNIEXPORT jbyteArray JNICALL Java_com_my_topesa_BCNativeBridge_PUBK_1getEncoded(JNIEnv *env, jobject self, jlong l) { no_engine(); return NULL; }
JNIEXPORT jint JNICALL Java_com_my_topesa_BCNativeBridge_PUBK_1verify(JNIEnv *env, jobject self, jlong l, jstring alg, jbyteArray data, jint dataLength, jbyteArray signature, jint signatureLength) { no_engine(); return 0; }
JNIEXPORT jint JNICALL Java_com_my_topesa_BCNativeBridge_SKFGC_1getDriverCount(JNIEnv *env, jobject self, jlong l) { no_engine(); return 0; }
JNIEXPORT jstring JNICALL Java_com_my_topesa_BCNativeBridge_SKFGC_1getDriverName(JNIEnv *env, jobject self, jlong l, jint index) { no_engine(); return NULL; }
JNIEXPORT jlong JNICALL Java_com_my_topesa_BCNativeBridge_SKFGC_1getInstance(JNIEnv *env, jobject self) { no_engine(); return 0; }
JNIEXPORT jint JNICALL Java_com_my_topesa_BCNativeBridge_SKFGC_1registerDriver(JNIEnv *env, jobject self, jlong l, jstring a, jstring b, jbyteArray data, jint length, jint flag) { no_engine(); return 0; }
JNIEXPORT jbyteArray JNICALL Java_com_my_topesa_BCNativeBridge_SK_1decrypt(JNIEnv *env, jobject self, jlong l, jbyteArray data, jint length) { no_engine(); return NULL; }
JNIEXPORT jbyteArray JNICALL Java_com_my_topesa_BCNativeBridge_SK_1encrypt(JNIEnv *env, jobject self, jlong l, jbyteArray data, jint length) { no_engine(); return NULL; }
JNIEXPORT jstring JNICALL Java_com_my_topesa_BCNativeBridge_SK_1getAlg(JNIEnv *env, jobject self, jlong l) { no_engine(); return NULL; }
JNIEXPORT jbyteArray JNICALL Java_com_my_topesa_BCNativeBridge_SK_1getEncoded(JNIEnv *env, jobject self, jlong l) { no_engine(); return NULL; }
JNIEXPORT jbyteArray JNICALL Java_com_my_topesa_BCNativeBridge_SK_1getIV(JNIEnv *env, jobject self, jlong l) { no_engine(); return NULL; }
JNIEXPORT jlong JNICALL Java_com_my_topesa_BCNativeBridge_ZSM3MD_1create(JNIEnv *env, jobject self) { no_engine(); return 0; }
JNIEXPORT jbyteArray JNICALL Java_com_my_topesa_BCNativeBridge_ZSM3MD_1digest(JNIEnv *env, jobject self, jlong l, jbyteArray data, jint length) { no_engine(); return NULL; }
JNIEXPORT jbyteArray JNICALL Java_com_my_topesa_BCNativeBridge_ZSM3MD_1final(JNIEnv *env, jobject self, jlong l) { no_engine(); return NULL; }
JNIEXPORT jint JNICALL Java_com_my_topesa_BCNativeBridge_ZSM3MD_1init(JNIEnv *env, jobject self, jlong l) { no_engine(); return 0; }
JNIEXPORT jint JNICALL Java_com_my_topesa_BCNativeBridge_ZSM3MD_1initInstance(JNIEnv *env, jobject self, jlong l, jbyteArray data, jint length) { no_engine(); return 0; }
JNIEXPORT jint JNICALL Java_com_my_topesa_BCNativeBridge_ZSM3MD_1initInstance1(JNIEnv *env, jobject self, jlong l, jbyteArray data, jint length, jint flag) { no_engine(); return 0; }
JNIEXPORT jint JNICALL Java_com_my_topesa_BCNativeBridge_ZSM3MD_1update(JNIEnv *env, jobject self, jlong l, jbyteArray data, jint length) { no_engine(); return 0; }
