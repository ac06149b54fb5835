/*
 * Receives an ambient brightness level, sets up the SeekBar and its percentage label from it, and
 * then attaches AmbientBrightnessListener so later moves are sent on.
 */
package app.mobile.ui;

import android.widget.SeekBar;
import android.widget.TextView;

import com.pelmetec.ralrenia.activity.SettingsActivity;

import app.watchface.ResultCallback;

public final class AmbientBrightnessBinder extends ResultCallback<Integer> {

    public final SeekBar seekBar;
    public final SettingsActivity activity;
    public final TextView label;

    public AmbientBrightnessBinder(SettingsActivity activity, SeekBar seekBar, TextView label) {
        this.activity = activity;
        this.seekBar = seekBar;
        this.label = label;
    }

    @Override
    public final void onResult(Integer result) {
        seekBar.setMax(5);
        label.setText(result * 10 + "%");
        // The bar runs from 0 to 5 and stands for levels 3 to 8. For example, level 5 shows "50%"
        // and sets progress 2.
        seekBar.setProgress(result - 3);
        // The listener is attached only after setProgress, so the initial value does not reach it.
        seekBar.setOnSeekBarChangeListener(new AmbientBrightnessListener(this));
    }
}
