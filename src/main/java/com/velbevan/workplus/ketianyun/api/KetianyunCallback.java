/*
 * Empty type passed to the certificate requests in KetianyunCertApi; it declares no methods.
 */
package com.velbevan.workplus.ketianyun.api;

public interface KetianyunCallback {
}
