/*
 * Closes AddColorActivity with RESULT_OK, action 3 and the unchanged colorPref and position.
 * SaveColorClick returns the same three extras with activity.action, so the caller tells the two
 * apart by the action value.
 */
package app.mobile.ui;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.pelmetec.ralrenia.activity.AddColorActivity;

public final class DiscardColorClick implements View.OnClickListener {

    public final AddColorActivity activity;

    public DiscardColorClick(AddColorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent data = new Intent();
        data.putExtra("colorPref", activity.colorPref);
        data.putExtra("action", 3);
        data.putExtra("position", activity.position);

        activity.setResult(AppCompatActivity.RESULT_OK, data);
        activity.finish();
    }
}
