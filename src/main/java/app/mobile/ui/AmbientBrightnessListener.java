/*
 * Turns each brightness SeekBar move into a "/set_int_settings" message carrying the key
 * AMBIENT_BRIGHTNESS and the level. The label updates at once, but SharedPreferences is written
 * only when the message callback's onResult runs.
 */
package app.mobile.ui;

import android.content.SharedPreferences;
import android.widget.SeekBar;

import com.pelmetec.ralrenia.commons.utils.ValueMap;

import ralrenia.support.SeekBarListener;
import app.watchface.ResultCallback;

public final class AmbientBrightnessListener extends SeekBarListener {

    public final AmbientBrightnessBinder binder;

    public AmbientBrightnessListener(AmbientBrightnessBinder binder) {
        this.binder = binder;
    }

    @Override
    public final void onProgressChanged(final SeekBar seekBar, final int progress, boolean fromUser) {
        // Progress 0 to 5 maps back to levels 3 to 8, shown as 30% to 80%.
        binder.label.setText((progress + 3) * 10 + "%");
        ResultCallback<Integer> callback = new ResultCallback<Integer>() {
            @Override
            public final void onResult(Integer result) {
                SharedPreferences.Editor editor = binder.activity.prefs.prefs.edit();
                editor.putInt("AMBIENT_BRIGHTNESS", progress + 3);
                // commit() writes synchronously on the calling thread, unlike apply().
                editor.commit();
            }
        };
        ValueMap map = new ValueMap();
        // Key 3 holds the setting name and key 4 holds its value, the same layout the two boolean
        // settings listeners use.
        map.put(3, "AMBIENT_BRIGHTNESS");
        map.put(4, progress + 3);
        binder.activity.messageClient.sendMessage("/set_int_settings", map, callback);
    }
}
