/*
 * Integer codes that the wrappers in this package pass to setError when they report a failure.
 */
package com.my.topesa;

/*
 * 错误码
 */
public class ErrorCode {
    public static int INVALID_PARAM = 0x06000001;
	public static int NO_HANDLE = 0x06000002;
    public static int BAD_STATE = 0x06000003;
    public static int LICENSE_ERROR = 0x06000004;
}
