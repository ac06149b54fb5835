/*
 * Sends each grayscale switch change as "/set_bool_settings", with GRAYSCALE_AMBIENT at key 3 and
 * the checked state at key 4. The value is saved through prefs.putBoolean only when the callback's
 * onResult runs, so the stored preference changes only when a result comes back, not on every
 * flip.
 */
package app.mobile.ui;

import android.widget.CompoundButton;

import com.pelmetec.ralrenia.commons.utils.ValueMap;

import app.watchface.ResultCallback;

public final class GrayscaleListener implements CompoundButton.OnCheckedChangeListener {

    public final GrayscaleSwitchBinder binder;

    public GrayscaleListener(GrayscaleSwitchBinder binder) {
        this.binder = binder;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
        ResultCallback<Integer> callback = new ResultCallback<Integer>() {
            @Override
            public final void onResult(Integer result) {
                binder.activity.prefs.putBoolean("GRAYSCALE_AMBIENT", isChecked);
            }
        };
        ValueMap map = new ValueMap();
        map.put(3, "GRAYSCALE_AMBIENT");
        map.put(4, isChecked);
        binder.activity.messageClient.sendMessage("/set_bool_settings", map, callback);
    }
}
