/*
 * Validates a Base64 license string against the running app and the current time. The string is
 * decoded and parsed by LicenseParser, and its payload is split on ';' into options. An option
 * starting with androidPackage must name the package of the given Context. The current time must
 * lie strictly between the license's notBefore and notAfter dates. Returns 0 when valid, otherwise
 * LICENSE_ERROR through setError.
 */
package com.my.topesa;

import android.content.Context;
import android.util.Base64;

import java.util.Date;

public class LicenseChecker extends NativeHandle {
    private static final LicenseChecker instance = new LicenseChecker();
    private LicenseChecker() {
    }

    public synchronized static LicenseChecker getInstance() {
        return instance;
    }

    private static LicenseParser parser;

    public int check(String licenseData, Context ctx){
        try{
            byte[] content = Base64.decode(licenseData, Base64.NO_WRAP);
            parser = new LicenseParser(content);
            String lPayload = parser.getPayload();
            // For example, a payload of user=android;androidPackage=a.b.c gives two options, and
            // the second must match the package a.b.c.
            String[] options = lPayload.split(";");
            boolean withUser = true;
            for (String option : options){
                withUser |= option.equals("user=android");
                if (option.indexOf("androidPackage") == 0) {
                    String packageName = option.split("=")[1];
                    if (!packageName.equals(ctx.getPackageName())) {
                        return setError(ErrorCode.LICENSE_ERROR, "error license", Thread.currentThread().getStackTrace()[2].toString());
                    }
                }
            }
            if (!withUser) {
                return setError(ErrorCode.LICENSE_ERROR, "error license", Thread.currentThread().getStackTrace()[2].toString());
            }
            Date curDate = new Date();
            Date notBefore = parser.getNotBefore();
            Date notAfter = parser.getNotAfter();
            if (notBefore.before(curDate) && curDate.before(notAfter)) {
                return 0;
            } else {
                return setError(ErrorCode.LICENSE_ERROR, "error license", Thread.currentThread().getStackTrace()[2].toString());

            }
        } catch (Exception e) {
            // Any exception ends up here as LICENSE_ERROR, such as bad Base64, a wrong magic, an
            // unparsable date or an androidPackage option with no '='.
            return setError(ErrorCode.LICENSE_ERROR, "error license", Thread.currentThread().getStackTrace()[2].toString());
        }
    }
};
