/*
 * Makes deep copies of Serializable objects. The source is written with Java serialization into an
 * in-memory byte buffer, and a new object graph is read back from those bytes. Every object
 * reachable from the source must be serializable. Any failure comes out as an
 * IllegalStateException that wraps the cause.
 */
package com.selnotro.atwork.infrastructure.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Deep copies of serializable objects (messages), made by writing the object out and reading it back.
 */
public final class CloneUtil {

    private CloneUtil() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T cloneFrom(T source) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Closing the stream before reading flushes its buffered data into bytes; reading
            // earlier could see a cut-off stream.
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(source);
            }
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
                // The cast is not checked here; a wrong type would only show where the caller
                // assigns the result.
                return (T) in.readObject();
            }
        } catch (IOException | ClassNotFoundException e) {
            // A member that cannot be serialized throws NotSerializableException, which is an
            // IOException, so it also ends here.
            throw new IllegalStateException(e);
        }
    }
}
