/*
 * Declares a face-detection callback type that has no methods to implement.
 */
package com.selnotro.atwork.infrastructure.plugin.face.callback;

public interface FaceDetectCallback {

}
