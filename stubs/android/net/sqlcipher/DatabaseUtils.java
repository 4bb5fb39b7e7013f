// Stand-in for SQLCipher for Android's DatabaseUtils (real name, as the code uses it); a plain
// stand-in: hands on to android.database.DatabaseUtils.
package net.sqlcipher;

public final class DatabaseUtils {

    private DatabaseUtils() {
    }

    public static String sqlEscapeString(String value) {
        return android.database.DatabaseUtils.sqlEscapeString(value);
    }
}
