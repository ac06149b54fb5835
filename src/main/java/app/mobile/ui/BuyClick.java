/*
 * Opens BuyActivity from the home screen with request code 3. That code lets the home activity
 * tell this result apart from the editor's code 1, which OpenEditFaceClick uses.
 */
package app.mobile.ui;

import android.content.Intent;
import android.view.View;

import com.pelmetec.ralrenia.activity.BuyActivity;
import com.pelmetec.ralrenia.activity.MobileHomeActivity;

public final class BuyClick implements View.OnClickListener {

    public final MobileHomeActivity activity;

    public BuyClick(MobileHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.startActivityForResult(new Intent(activity.context, BuyActivity.class), 3);
    }
}
