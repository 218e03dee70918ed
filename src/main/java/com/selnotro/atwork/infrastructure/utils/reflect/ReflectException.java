package com.selnotro.atwork.infrastructure.utils.reflect;

/**
 * Thrown when a class named at run time can't be found or made, such as a plug-in that is not
 * packed into this build.
 */
public class ReflectException extends RuntimeException {

    public ReflectException(String message, Throwable cause) {
        super(message, cause);
    }
}
