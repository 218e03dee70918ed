/*
 * Scan callback type set through IZebraPlugin; it declares no methods.
 */
package com.selnotro.atwork.infrastructure.plugin.zebra;

public interface ZebraCallback {

}
