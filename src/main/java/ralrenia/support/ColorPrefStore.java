package ralrenia.support;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.pelmetec.ralrenia.commons.data.ColorPref;

import com.google.gson.Gson;

import java.util.ArrayList;

public final class ColorPrefStore {

    public final ColorDbHelper helper;
    public SQLiteDatabase database;

    public ColorPrefStore(@NonNull Context context) {
        context.getSharedPreferences("WATCH_FACES_PREF", Context.MODE_PRIVATE);
        context = context.getApplicationContext();
        // The helper is built from the application context, so this process-wide instance never
        // holds on to a short-lived activity context.
        if (ColorDbHelper.instance == null) {
            ColorDbHelper.instance = new ColorDbHelper(context);
        }
        this.helper = ColorDbHelper.instance;
    }

    /**
     * Reads every readable row into memory in cursor order and then closes the cursor, so callers must not
     * use it afterwards. An empty cursor gives an empty list.
     */
    @NonNull
    public static ArrayList<ColorPref> cursorToPrefs(@NonNull Cursor cursor) {
        final int _id = cursor.getColumnIndex("color_id");
        final int COLOR_DATA = cursor.getColumnIndex("color_pref");
        cursor.moveToFirst();
        ArrayList<ColorPref> prefs = new ArrayList<>();
        ColorPref pref;
        if (cursor.getCount() > 0) {
            do {
                String json = cursor.getString(COLOR_DATA);
                pref = null;
                try {
                    pref = new Gson().fromJson(json, ColorPref.class);
                } catch (Exception ignore) {
                    // this can happen due to deserialization issue
                }
                // A row that cannot be read is skipped.
                if (pref == null) {
                    continue;
                }
                // The id comes from the color_id column rather than the stored JSON, because save
                // serializes the pref before the row id exists.
                pref.setId(cursor.getLong(_id));
                prefs.add(pref);
            } while (cursor.moveToNext());
        }
        cursor.close(); // close the cursor, since the data is loaded into memory
        return prefs;
    }

    /**
     * Should run in a non-UI thread
     * Persists the color preference to the database
     *
     * @param pref contains the color preference details to be persisted
     * @return persisted entity along with the newly assigned Id from data-store
     */
    @Nullable
    @WorkerThread
    @CheckResult
    public ColorPref save(@NonNull ColorPref pref) {
        // open a database for writing
        this.database = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        // persist the serialized pref into the color table
        cv.put("color_pref", new Gson().toJson(pref));
        // set the reference columns which will be queried later for data retrieval
        final long updateTime = System.currentTimeMillis();
        cv.put("color_category", pref.getCategory());
        cv.put("is_user", pref.isUser() ? 1 : 0);
        cv.put("last_updated", updateTime);
        // insert the pref
        final long rowId = this.database.insert("color_data_tbl", null, cv);
        if (rowId > 0) {
            this.database = helper.getReadableDatabase();
            // read the entity inserted during the last database operation
            final String[] selectionArgs = {String.valueOf(rowId)};
            final Cursor cursor = this.database.query("color_data_tbl", null, "color_id= " +
              "?", selectionArgs, null, null, "last_updated DESC");
            ArrayList<ColorPref> prefs = cursorToPrefs(cursor);
            if (!prefs.isEmpty()) {
                // return the persisted entity
                return prefs.get(0);
            }
        }
        return null;
    }

    /**
     * Should run in a non-UI thread
     * Returns a collection of color preferences based on the collection of categories specified
     * as argument
     *
     * @param categories collection of the categories to be used as filters
     * @param isUser whether to return the user's own color preferences
     * @return entity matching the specified query filters
     */
    @NonNull
    @WorkerThread
    @CheckResult
    public ArrayList<ColorPref> queryByCategories(final int[] categories, final boolean isUser) {
        this.database = helper.getReadableDatabase();
        final StringBuilder selection = new StringBuilder();
        final int size = categories.length;
        // One placeholder per category plus a last one for is_user. For example, categories {2, 5}
        // with isUser true give "color_category IN (?,?) AND is_user= ?" and args {"2", "5", "1"}.
        String[] selectionArgs = new String[size + 1];
        for (int i = 0; i < categories.length; i++) {
            selection.append("?").append(",");
            selectionArgs[i] = String.valueOf(categories[i]);
        }
        // add the is_user flag
        selectionArgs[size] = String.valueOf(isUser ? 1 : 0);
        // No categories match no rows.
        if (size == 0) {
            return new ArrayList<>();
        }
        // Drops the comma left after the last placeholder.
        selection.deleteCharAt(selection.length() - 1);
        final String selectionStr = "color_category IN (" + selection + ") AND is_user= ?";
        final Cursor cursor = this.database.query("color_data_tbl", null, selectionStr,  selectionArgs, null, null, "last_updated DESC");
        return cursorToPrefs(cursor);
    }
}
