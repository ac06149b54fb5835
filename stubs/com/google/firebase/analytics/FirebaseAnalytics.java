package com.google.firebase.analytics;

import android.content.Context;

import f3.x1_2;

/**
 * Stand-in for Firebase Analytics' entry point (an analytics service this host lacks): one measurement engine for
 * the app, {@link #a}, that keeps what the app logs in memory (see f3.x1_2).
 */
public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public final x1_2 a = new x1_2();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public static final class Param {
        public static final String CONTENT_TYPE = "content_type";
        public static final String ITEM_NAME = "item_name";
    }
}
