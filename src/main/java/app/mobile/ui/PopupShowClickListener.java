/*
 * Click handler that shows the list popup it was given.
 */
package app.mobile.ui;

import android.view.View;
import android.widget.ListPopupWindow;

public final class PopupShowClickListener implements View.OnClickListener {

    public final ListPopupWindow popup;

    public PopupShowClickListener(ListPopupWindow popup) {
        this.popup = popup;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View view) {
        popup.show();
    }
}
