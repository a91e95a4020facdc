/*
 * Reads typed values from the current row of a Cursor by column name, in two forms: the plain
 * methods fall back to null or a given default when the column is absent, and the OrThrow methods
 * let getColumnIndexOrThrow throw IllegalArgumentException instead.
 */
package com.zalvidor.cs.internal.mgm;

import android.database.Cursor;

/** @hide */
public class Util {

    private Util() {
        //no op
    }

    public static String getStringFromCursor(Cursor c, String name) {
        String string = null;
        final int column = c.getColumnIndex(name);
        // getColumnIndex gives -1 for an unknown column, so a missing column yields null here.
        if (column >= 0) {
            string = c.getString(column);
        }
        return string;
    }

    public static String getStringFromCursorOrThrow(Cursor c, String name) {
        return c.getString(c.getColumnIndexOrThrow(name));
    }

    public static boolean getBooleanFromCursor(Cursor c, String name, boolean defaultValue) {
        final int column = c.getColumnIndex(name);
        final boolean bool;
        if (column >= 0) {
            // Only a stored value above zero reads as true; 0 and negative values such as -1 read
            // as false.
            bool = (0 < c.getInt(column));
        } else {
            bool = defaultValue;
        }
        return bool;
    }

    public static boolean getBooleanFromCursorOrThrow(Cursor c, String name) {
        return 0 < c.getInt(c.getColumnIndexOrThrow(name));
    }

    public static int getIntFromCursor(Cursor c, String name, int defaultValue) {
        final int value;
        final int column = c.getColumnIndex(name);
        if (column >= 0) {
            value = c.getInt(column);
        } else {
            value = defaultValue;
        }
        return value;
    }

    public static int getIntFromCursorOrThrow(Cursor c, String name) {
        return c.getInt(c.getColumnIndexOrThrow(name));
    }
}
