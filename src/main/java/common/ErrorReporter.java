package common;

import com.dalsarix.beardcamlive.CrashlyticsTracker;

/**
 * Reports a caught exception the same way as the rest of the app.
 */
public class ErrorReporter {
    public void report(Throwable exception, String message) {
        // Callers hold an instance, so the static tracker is reached only through here.
        CrashlyticsTracker.report(exception, message);
    }
}
