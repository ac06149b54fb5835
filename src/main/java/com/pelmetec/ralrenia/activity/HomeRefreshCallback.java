/*
 * Refreshes the home screen's UI when a result arrives; the result is expected to be an Integer.
 */
package com.pelmetec.ralrenia.activity;

import app.watchface.ResultCallback;

public final class HomeRefreshCallback extends ResultCallback {

    public final MobileHomeActivity mBaseActivity;

    public HomeRefreshCallback(MobileHomeActivity baseActivity) {
        super();
        this.mBaseActivity = baseActivity;
    }

    @Override
    public final void onResult(Object result) {
        // A non-Integer result throws ClassCastException here before the UI is refreshed.
        Integer position = (Integer) result;

        // Refresh current preview
        mBaseActivity.refreshUi();
    }
}
