/*
 * Opens MobileEditActivity for the face in activity.faceData, after logging a select_content
 * analytics event with content_type edit_face and the face's registry name. Nothing happens until
 * a face has been selected. The face id travels as the faceId extra, under request code 1 with a
 * scene transition.
 */
package app.mobile.ui;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.pelmetec.ralrenia.activity.MobileEditActivity;
import com.pelmetec.ralrenia.activity.MobileHomeActivity;

import app.watchface.faces.FaceRegistry;
import f3.r1_2;
import f3.x1_2;

public final class OpenEditFaceClick implements View.OnClickListener {

    public final MobileHomeActivity activity;

    public OpenEditFaceClick(MobileHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.faceData == null) return;
        Bundle bundle = new Bundle();
        bundle.putString("content_type", "edit_face");
        // A null from getCached for the selected id would throw here, before the editor opens.
        bundle.putString("item_name", FaceRegistry.getCached(activity.faceData.getFaceId()).name);
        x1_2 analytics = FirebaseAnalytics.getInstance(activity.context).a;
        analytics.b(new r1_2(analytics, null, "select_content", bundle, false));
        Intent startIntent = new Intent(activity.context, MobileEditActivity.class);
        startIntent.putExtra("faceId", activity.faceData.getFaceId());
        activity.startActivityForResult(startIntent, 1,
                ActivityOptions.makeSceneTransitionAnimation(activity).toBundle());
    }
}
