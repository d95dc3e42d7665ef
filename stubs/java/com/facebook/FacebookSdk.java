// Stand-in for the Facebook SDK (not served here): it keeps the application id and
// initialises without doing anything else.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static String applicationId;

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    public static void sdkInitialize(Context context) {
    }
}
