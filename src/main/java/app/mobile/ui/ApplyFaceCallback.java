/*
 * Once a face sent through "/set_live_renderer" in FaceItemClick gets its result, logs a
 * select_content analytics event with content_type apply_face_mobile and the face's registry name.
 */
package app.mobile.ui;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.pelmetec.ralrenia.commons.data.FaceData;

import app.watchface.ResultCallback;
import app.watchface.faces.FaceRegistry;
import f3.r1_2;
import f3.x1_2;

public final class ApplyFaceCallback extends ResultCallback<Integer> {

    public final FaceSelectListener parent;
    public final FaceData data;

    public ApplyFaceCallback(FaceSelectListener parent, FaceData data) {
        this.parent = parent;
        this.data = data;
    }

    @Override
    public final void onResult(Integer result) {
        // Reaches the home activity through the chain FaceSelectListener, loadCallback, owner.
        BaseActivity activity = parent.loadCallback.owner.activity;
        Bundle bundle = new Bundle();
        bundle.putString("content_type", "apply_face_mobile");
        // A null from getCached would throw here.
        bundle.putString("item_name", FaceRegistry.getCached(data.getFaceId()).name);
        x1_2 analytics = FirebaseAnalytics.getInstance(activity.context).a;
        analytics.b(new r1_2(analytics, null, "select_content", bundle, false));
    }
}
