/*
 * Change listener for chips in a multi-select group. It rebuilds the stored property as the
 * bitwise OR of the Integer tags of every checked chip. For example, chips tagged 1, 2 and 4 with
 * the first and third checked store 5.
 */
package app.mobile.ui;

import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.pelmetec.ralrenia.activity.MobileEditActivity;

public final class ChipCheckedListener implements CompoundButton.OnCheckedChangeListener {

    public final MobileEditActivity activity;
    public final ChipGroup chipGroup;

    public ChipCheckedListener(MobileEditActivity activity, ChipGroup chipGroup) {
        this.activity = activity;
        this.chipGroup = chipGroup;
    }

    @Override
    public void onCheckedChanged(CompoundButton v, boolean checked) {
        // The old value is read before the write so that a real change can be detected afterwards.
        int prevValue = activity.currentPref.getProp(activity.propertyIndex, 0);
        int value = 0;
        for (int i = 0; i < chipGroup.getChildCount(); i++) {
            Chip chip = (Chip) chipGroup.getChildAt(i);
            if (chip != null && chip.isChecked()) {
                // Each chip's tag must hold an Integer flag. Unchecked chips add nothing, so with
                // none checked the stored value is 0.
                value |= (int) chip.getTag();
            }
        }
        activity.currentPref.putProp(activity.propertyIndex, value);
        // The property is read again after the write, so the reset button is updated only when the
        // stored value actually differs from before.
        if (activity.currentPref.getProp(activity.propertyIndex, 0) != prevValue) {
            activity.updateResetButton();
        }
        // The preview is refreshed on every toggle, even when the value did not change.
        activity.refreshPreview(true);
    }

}
