package com.selnotro.atwork.infrastructure.model;

import java.util.Objects;

/**
 * A watermark setting of one source: a discussion or a cloud disk owner. Two watermarks are the
 * same when source and type match.
 */
public class Watermark {

    public String sourceId;

    public Type type;

    public Watermark() {
    }

    public Watermark(String sourceId, Type type) {
        this.sourceId = sourceId;
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Watermark)) {
            return false;
        }
        Watermark other = (Watermark) o;
        return Objects.equals(sourceId, other.sourceId) && type == other.type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(sourceId, type);
    }

    public enum Type {
        DISCUSSION(0),
        DROPBOX(1);

        private final int value;

        Type(int value) {
            this.value = value;
        }

        public int toInt() {
            return value;
        }

        /**
         * The type stored as this number, or null for a number no type has.
         */
        public static Type fromInt(int value) {
            for (Type type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return null;
        }
    }
}
