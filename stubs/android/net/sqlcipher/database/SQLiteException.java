// Stand-in for SQLCipher for Android's SQLiteException (real name, as the code uses it); a plain
// stand-in: what the stand-in database throws when android.database.sqlite fails.
package net.sqlcipher.database;

import android.database.SQLException;

public class SQLiteException extends SQLException {

    public SQLiteException(String message) {
        super(message);
    }

    public SQLiteException(String message, Throwable cause) {
        super(message, cause);
    }
}
