package app.mobile.ui;

import com.google.android.material.snackbar.Snackbar;
import com.pelmetec.ralrenia.activity.MobileEditActivity;
import com.pelmetec.ralrenia.commons.data.ColorPref;

import ralrenia.support.ColorPrefStore;

/**
 * Deletion happens in this callback, so nothing leaves the database until onDismissed() runs.
 */
public final class ColorDeleteCallback extends Snackbar.Callback {

    public final ColorPref pref;
    public final MobileEditActivity activity;

    public ColorDeleteCallback(MobileEditActivity activity, ColorPref pref) {
        this.activity = activity;
        this.pref = pref;
    }

    @Override
    public final void onDismissed(Snackbar snackbar, int event) {
        // Event 1 is the undo action; any other dismissal removes the color for good
        if (event != DISMISS_EVENT_ACTION) {
            ColorPrefStore store = activity.dataClient;
            // Reopens the writable database and keeps it on the store, since the delete below goes
            // through store.database.
            store.database = store.helper.getWritableDatabase();
            String[] args = {String.valueOf(pref.getId())};
            store.database.delete("color_data_tbl", "color_id= ?", args);
            // The refresh runs only after the delete has been issued.
            activity.refreshPreview(true);
        }
    }
}
