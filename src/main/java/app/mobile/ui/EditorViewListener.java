package app.mobile.ui;

import com.pelmetec.ralrenia.activity.MobileEditActivity;
import com.pelmetec.ralrenia.commons.views.WatchFaceView;

/**
 * Tap listener holding the edit activity: a tapped complication slot is selected there.
 */
public final class EditorViewListener implements WatchFaceView.OnCompTapListener {

    public final MobileEditActivity activity;

    public EditorViewListener(MobileEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompTap(int compId) {
        MobileEditActivity.selectComplication(activity, compId);
    }
}
