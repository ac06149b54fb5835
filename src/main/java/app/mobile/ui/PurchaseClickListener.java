/*
 * Apply button handler that, with the pro token, sends the face data to the watch and returns it
 * as the activity result; without the token it opens the purchase screen.
 */
package app.mobile.ui;

import android.content.Intent;
import android.view.View;

import com.google.android.material.button.MaterialButton;
import com.pelmetec.ralrenia.activity.BuyActivity;
import com.pelmetec.ralrenia.activity.MobileEditActivity;

import app.watchface.ResultCallback;

public final class PurchaseClickListener implements View.OnClickListener {

    public final MaterialButton button;
    public final View view;
    public final MobileEditActivity activity;

    public PurchaseClickListener(MobileEditActivity activity, MaterialButton button, View view) {
        this.activity = activity;
        this.button = button;
        this.view = view;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        if (activity.proManager.containsToken("watch_faces_pro")) {
            // The button is disabled while the request is pending, so the message is not sent
            // twice.
            button.setEnabled(false);
            activity.faceView.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
            // Once the watch replies, the activity returns -1 (RESULT_OK) with the face data in
            // the faceData extra and finishes.
            activity.messageClient.sendMessage("/set_renderer", activity.faceData, new ResultCallback() {
                @Override
                public final void onResult(Object o) {
                    Integer renderer = (Integer) o;
                    Intent intent = new Intent();
                    intent.putExtra("faceData", activity.faceData);
                    activity.setResult(-1, intent);
                    activity.finish();
                }
            });
        } else {
            // Request code 1 identifies the purchase screen's result when it comes back to this
            // activity.
            activity.startActivityForResult(new Intent(activity.context, BuyActivity.class), 1);
        }
    }
}
