/*
 * Holds one fixed GradientDrawable.Orientation. A click stores it as the activity's orientation
 * and redraws the preview. SaveColorClick copies that orientation into the ColorPref only when the
 * category is 4.
 */
package app.mobile.ui;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.pelmetec.ralrenia.activity.AddColorActivity;

public final class GradientOrientationClick implements View.OnClickListener {

    public final AddColorActivity activity;
    public final GradientDrawable.Orientation orientation;

    public GradientOrientationClick(AddColorActivity activity, GradientDrawable.Orientation orientation) {
        this.activity = activity;
        this.orientation = orientation;
    }

    @Override
    public final void onClick(View v) {
        // Set before updatePreview so the redraw can see the new orientation.
        activity.orientation = orientation;
        activity.updatePreview();
    }
}
