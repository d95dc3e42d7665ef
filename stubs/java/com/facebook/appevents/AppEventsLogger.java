// Stand-in for the Facebook SDK (not served here): the app-events logger; it logs nothing.
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {

    public static void activateApp(Application application, String applicationId) {
    }
}
