/*
 * Click handler that sends the selected complication index to the watch and logs a select_content
 * analytics event.
 */
package app.mobile.ui;

import android.os.Bundle;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.pelmetec.ralrenia.activity.MobileEditActivity;

import f3.r1_2;
import f3.x1_2;

public final class ChooseComponentClickListener implements View.OnClickListener {

    public final MobileEditActivity activity;

    public ChooseComponentClickListener(MobileEditActivity activity) {
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View view) {
        // The reply is handled by ChooseComponentCallback.
        activity.messageClient.sendMessage("/choose_comp", activity.complicationIndex, new ChooseComponentCallback());
        int position = activity.complicationIndex;
        Bundle bundle = new Bundle();
        bundle.putString("content_type", "choose_comp_mobile");
        // Example: index 2 gives an item name of "2 - " followed by the face state's name.
        bundle.putString("item_name", (position + " - " + activity.faceState.name));
        x1_2 measurement = FirebaseAnalytics.getInstance(activity.context).a;
        measurement.b(new r1_2(measurement, null, "select_content", bundle, false));
    }
}
