/*
 * A ResultCallback whose onResult ignores the result. HideCompAmbientListener uses it for its
 * messages.
 */
package app.mobile.ui;

import app.watchface.ResultCallback;

public final class HideCompAmbientCallback extends ResultCallback<Integer> {

    @Override
    public final void onResult(Integer result) {

    }
}
