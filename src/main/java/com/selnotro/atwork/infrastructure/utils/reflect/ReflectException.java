package com.selnotro.atwork.infrastructure.utils.reflect;

/** A plug-in class that is looked up by name could not be loaded or made. */
public class ReflectException extends RuntimeException {

    public ReflectException(String message) {
        super(message);
    }

    public ReflectException(String message, Throwable cause) {
        super(message, cause);
    }
}
