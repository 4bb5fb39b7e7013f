// Stand-in for SQLCipher for Android's Cursor (real name, as the code uses it); a plain stand-in: wraps
// the framework cursor that android.database.sqlite hands back.
package net.sqlcipher;

import android.database.CursorWrapper;

public class Cursor extends CursorWrapper {

    public Cursor(android.database.Cursor cursor) {
        super(cursor);
    }
}
