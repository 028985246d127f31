/*
 * Sends a message line, then the exception, to Crashlytics as a non-fatal report.
 */
package com.dalsarix.beardcamlive;

import com.crashlytics.android.Crashlytics;

public class CrashlyticsTracker {
    public static void report(Throwable exception, String message) {
        Crashlytics.log(message);
        Crashlytics.logException(exception);
    }
}
