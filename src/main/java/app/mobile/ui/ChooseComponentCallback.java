/*
 * Reply handler for the choose-component message that casts the reply to Integer.
 */
package app.mobile.ui;

import app.watchface.ResultCallback;

public final class ChooseComponentCallback extends ResultCallback {

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResult(Object o) {
        Integer result = (Integer) o;
    }
}
