package com.talnolin.cloundlink.utils;

/**
 * 证书常量类
 **/
public class CertConstants {

    /**
     * 证书指纹-SHA256算法
     */
    public static String certFingerprint="80:2A:8E:35:BC:EA:60:EC:6C:D9:A6:4B:AE:5F:DB:BB:BD:61:A8:98:27:0A:C0:15:FF:88:30:FE:B1:87:E3:12";
}
