package app.mobile.ui;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.pelmetec.ralrenia.activity.MobileEditActivity;

/**
 * Stores the value of the chosen chip of a single-choice group as the current property.
 */
public final class MobileChipGroupListener implements ChipGroup.OnCheckedChangeListener {

    public final MobileEditActivity activity;

    public MobileChipGroupListener(MobileEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(ChipGroup group, int checkedId) {
        Chip chip = group.findViewById(checkedId);
        if (chip == null) return;
        int prevValue = activity.currentPref.getProp(activity.propertyIndex, 0);
        // The tag keeps the signed value that the chip id cannot hold.
        activity.currentPref.putProp(activity.propertyIndex, (int) chip.getTag());
        if (activity.currentPref.getProp(activity.propertyIndex, 0) != prevValue) {
            activity.updateResetButton();
        }
        activity.refreshPreview(true);
    }
}
