package ralrenia.support;

import android.widget.SeekBar;

/**
 * Adapter class for listening events from {@link SeekBar}.
 */
public abstract class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    /**
     * Both touch callbacks are final no-ops, so subclasses only implement onProgressChanged.
     */
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // dummy method
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // dummy method
    }
}
