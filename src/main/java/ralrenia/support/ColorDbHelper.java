/*
 * Opens the SQLite database that stores color preference rows and creates its one table when the
 * database is first made. The version stays at one and onUpgrade does nothing, so existing
 * databases keep their first schema.
 */
package ralrenia.support;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Custom SQLite database helper which is exclusively used to operate {@link ColorPref}
 */
public final class ColorDbHelper extends SQLiteOpenHelper {
    private static final int VERSION = 1;
    private static final String NAME = "muviz_faces_db";
    public static ColorDbHelper instance;

    public ColorDbHelper(final Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase data) {
        // color_pref holds the Gson text of a whole preference. The other columns repeat fields so
        // ColorPrefStore can filter and sort rows without parsing them.
        data.execSQL("CREATE TABLE color_data_tbl (color_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
          "is_user INTEGER, color_category INTEGER, last_updated INTEGER, color_pref VARCHAR(32))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // dummy method
    }
}
