/*
 * Defines string constants for key algorithm, signature, symmetric key, provider, hash, mode,
 * encryption and key usage names. Each value equals its own identifier, so a constant can be
 * compared or logged by name.
 */
package com.my.topesa;

import androidx.annotation.Keep;

@Keep
public class ESATCA {

    // Routine Algorithm Name
    public static final String AKA_UNKNOWN = "AKA_UNKNOWN";
    /**
     * AKA_RSA stands alone beside three variants with numeric suffixes, while AKA_SM2 has none.
     */
    public static final String AKA_RSA = "AKA_RSA";
    public static final String AKA_RSA_1024 = "AKA_RSA_1024";
    public static final String AKA_RSA_2048 = "AKA_RSA_2048";
    public static final String AKA_RSA_4096 = "AKA_RSA_4096";
    public static final String AKA_SM2 = "AKA_SM2";

    // Routine Signature Algorithm
    public static final String SA_UNKNOWN = "SA_UNKNOWN";
    /**
     * Each SA_ name joins a name from the HA_ group with one from the AKA_ group; for example,
     * SA_SM3_SM2 joins HA_SM3 and AKA_SM2.
     */
    public static final String SA_SM3_SM2 = "SA_SM3_SM2";
    public static final String SA_SHA256_RSA = "SA_SHA256_RSA";
    public static final String SA_SHA1_RSA = "SA_SHA1_RSA";

    // Routine Symmetric Key Algorithm Name
    public static final String SKA_SM1 = "SKA_SM1";
    public static final String SKA_SM4 = "SKA_SM4";
    public static final String SKA_AES128 = "SKA_AES128";
    public static final String SKA_UNKNOWN = "SKA_UNKNOWN";


    // Routine Provider Type
    public static final String PT_UNKNOWN = "PT_UNKNOWN";
    /**
     * There are eight provider types, counting PT_UNKNOWN, and their values are plain names with
     * no numeric code attached.
     */
    public static final String PT_SDF = "PT_SDF";
    public static final String PT_SKF = "PT_SKF";
    public static final String PT_PKCS11 = "PT_PKCS11";
    public static final String PT_SPLIT_KEY = "PT_SPLIT_KEY";
    public static final String PT_CUSTOM = "PT_CUSTOM";
    public static final String PT_ONLINE_1 = "PT_ONLINE_1";
    public static final String PT_WIN_CSP = "PT_WIN_CSP";

    // Routine Hash Algorithm Name
    public static final String HA_UNKNOWN = "HA_UNKNOWN";
    public static final String HA_MD5 = "HA_MD5";
    public static final String HA_SHA1 = "HA_SHA1";
    public static final String HA_SHA256 = "HA_SHA256";
    public static final String HA_SM3 = "HA_SM3";

    // Routine Opreation Mode
    public static final String SEM_UNKNOWN = "SEM_UNKNOWN";
    public static final String SEM_ECB = "SEM_ECB";
    public static final String SEM_CBC = "SEM_CBC";
    public static final String SEM_NONE = "SEM_NONE";

    // Routine Symmetric Key Encryption Algorithm
    public static final String SEA_UNKNOWN = "SEA_UNKNOWN";
    /**
     * Each SEA_ name joins an SKA_ name with an SEM_ mode. SKA_SM1, SKA_SM4 and SKA_AES128 each
     * appear with both SEM_ECB and SEM_CBC, and SEM_NONE is paired with none of them.
     */
    public static final String SEA_SM4_ECB = "SEA_SM4_ECB";
    public static final String SEA_SM4_CBC = "SEA_SM4_CBC";
    public static final String SEA_SM1_ECB = "SEA_SM1_ECB";
    public static final String SEA_SM1_CBC = "SEA_SM1_CBC";
    public static final String SEA_AES128_ECB = "SEA_AES128_ECB";
    public static final String SEA_AES128_CBC = "SEA_AES128_CBC";

    // KeyUsage
    public static final String KU_DIGITAL_SIGNATURE = "KU_DIGITAL_SIGNATURE";
    /**
     * There are nine key usage names, and unlike the other groups this one has no UNKNOWN entry.
     */
    public static final String KU_NON_REPUDIATION = "KU_NON_REPUDIATION";
    public static final String KU_KEY_ENCIPHERMENT = "KU_KEY_ENCIPHERMENT";
    public static final String KU_DATA_ENCIPHERMENT = "KU_DATA_ENCIPHERMENT";
    public static final String KU_KEY_AGREEMENT = "KU_KEY_AGREEMENT";
    public static final String KU_KEY_CERT_SIGN = "KU_KEY_CERT_SIGN";
    public static final String KU_CRL_SIGN = "KU_CRL_SIGN";
    public static final String KU_ENCIPHER_ONLY = "KU_ENCIPHER_ONLY";
    public static final String KU_DECIPHER_ONLY = "KU_DECIPHER_ONLY";

}
