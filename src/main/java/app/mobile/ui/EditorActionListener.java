/*
 * Treats any editor action, such as pressing Done, like the field gaining focus by calling
 * colorCodeFocusListener with hasFocus true.
 */
package app.mobile.ui;

import android.view.KeyEvent;
import android.widget.TextView;

import com.pelmetec.ralrenia.activity.AddColorActivity;

public final class EditorActionListener implements TextView.OnEditorActionListener {

    public final AddColorActivity activity;

    public EditorActionListener(AddColorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        activity.colorCodeFocusListener.onFocusChange(view, true);
        // Returning false leaves the action unconsumed, so the default keyboard handling still
        // runs.
        return false;
    }
}
