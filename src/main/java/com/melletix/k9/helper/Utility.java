/*
 * Closes a database cursor, doing nothing when the cursor is null.
 */
package com.melletix.k9.helper;

import android.database.Cursor;

public class Utility {
    public static void closeQuietly(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }
}
