package app.mobile.ui;

import com.google.android.material.chip.ChipGroup;
import com.pelmetec.ralrenia.activity.MobileEditActivity;

/**
 * Keeps a reference to the edit activity but declares no methods of its own.
 */
public final class MobileChipGroupListener implements ChipGroup.c_2 {

    public final MobileEditActivity activity;

    public MobileChipGroupListener(MobileEditActivity activity) {
        this.activity = activity;
    }

}
