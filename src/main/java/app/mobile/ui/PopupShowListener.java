/*
 * Click listener that opens the ListPopupWindow it was created with whenever its view is clicked.
 */
package app.mobile.ui;

import android.view.View;
import android.widget.ListPopupWindow;

public final class PopupShowListener implements View.OnClickListener {

    public final ListPopupWindow popupWindow;

    public PopupShowListener(ListPopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        popupWindow.show();
    }
}
