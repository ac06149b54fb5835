/*
 * Finishes BuyActivity on click without calling setResult. The launcher therefore gets
 * RESULT_CANCELED unless a result was set elsewhere.
 */
package app.mobile.ui;

import android.view.View;

import com.pelmetec.ralrenia.activity.BuyActivity;

public final class CloseBuyClick implements View.OnClickListener {

    public final BuyActivity activity;

    public CloseBuyClick(BuyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
