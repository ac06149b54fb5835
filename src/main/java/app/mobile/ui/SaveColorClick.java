/*
 * Builds the result for AddColorActivity's save action and closes the activity with RESULT_OK. A
 * missing colorPref is first created from the solid color. Category 4 then stores the gradient
 * colors and orientation, while any other category stores the solid color and clears the gradient.
 * The pref, action and position go back as extras.
 */
package app.mobile.ui;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.pelmetec.ralrenia.activity.AddColorActivity;
import com.pelmetec.ralrenia.commons.data.ColorPref;

public final class SaveColorClick implements View.OnClickListener {

    public final AddColorActivity activity;

    public SaveColorClick(AddColorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent data = new Intent();

        if (activity.colorPref == null) {
            activity.colorPref = new ColorPref(activity.solidColor, 0);
        }
        activity.colorPref.setCategory(activity.category);
        if (activity.category == 4) {

            activity.colorPref.setGradientColors(activity.gradientColors);
            activity.colorPref.setGradientOrientation(activity.orientation);
        } else {
            activity.colorPref.setSolidColor(activity.solidColor);
            // Clearing the gradient means a pref switched from gradient to solid no longer carries
            // the old colors.
            activity.colorPref.setGradientColors(null);
        }
        data.putExtra("colorPref", activity.colorPref);
        data.putExtra("action", activity.action);
        data.putExtra("position", activity.position);
        activity.setResult(AppCompatActivity.RESULT_OK, data);
        activity.finish();
    }
}
