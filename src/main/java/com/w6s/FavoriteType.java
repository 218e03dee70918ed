package com.w6s;

/**
 * The kinds of favorites the favorites screen filters by. Each names the body type a favorite of
 * it has; images take videos in, files annotated files, and other every body type none of the
 * rest names.
 */
public enum FavoriteType {
    TEXT("TEXT"),
    IMAGE("IMAGE", "VIDEO"),
    VIDEO("VIDEO"),
    VOICE("VOICE"),
    LINK("SHARE"),
    FILE("FILE", "ANNO_FILE"),
    ANNO_FILE("ANNO_FILE"),
    CHAT_RECODE("MULTIPART"),
    OTHER("OTHER");

    private final String[] bodyTypes;

    FavoriteType(String... bodyTypes) {
        this.bodyTypes = bodyTypes;
    }

    /** The body type a favorite of this kind has (its title). */
    public String StringValueOf() {
        return bodyTypes[0];
    }

    /** What follows "type_ = " in a query of this kind's favorites. */
    public String sqlString() {
        StringBuilder sql = new StringBuilder("'" + bodyTypes[0] + "'");
        for (int i = 1; i < bodyTypes.length; i++) {
            sql.append(" or type_ = '").append(bodyTypes[i]).append("'");
        }
        if (this == OTHER) {
            sql.append(" or type_ not in ('TEXT', 'IMAGE', 'VIDEO', 'VOICE', 'SHARE', 'FILE', 'ANNO_FILE', 'MULTIPART')");
        }
        return sql.toString();
    }
}
