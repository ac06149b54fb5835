/*
 * Reads and writes boolean flags in the app-private shared preferences file named
 * WATCH_FACES_PREF.
 */
package app.watchface;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

@SuppressLint("ApplySharedPref")
public final class WatchFacePrefs {

    public final SharedPreferences prefs;

    public WatchFacePrefs(final Context context) {
        prefs = context.getSharedPreferences("WATCH_FACES_PREF", Context.MODE_PRIVATE);
    }

    public final boolean getBoolean(String key) {
        // Keys that were never written read as false.
        return prefs.getBoolean(key, false);
    }

    public final void putBoolean(String key, boolean val) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean(key, val);
        // commit writes to storage before returning; the ApplySharedPref suppression above
        // silences the lint warning about not using apply.
        editor.commit();
    }
}
