// Stand-in for the Facebook SDK (not served here): it takes the application id and
// initialises without doing anything else.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    public static void setApplicationId(String id) {
    }

    public static void sdkInitialize(Context context) {
    }
}
