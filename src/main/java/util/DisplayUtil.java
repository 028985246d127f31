package util;

import android.content.Context;
import android.os.Build;

public class DisplayUtil {

    /**
     * Converts dp to pixels with the screen density, e.g. 10dp is 20px at density 2.
     */
    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel; for example, 5dp at density 1.5 is 7.5, which becomes 8.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The device's model and Android version, for bug reports.
     */
    public static String getDeviceInfo(Context context) {
        // Two lines. RELEASE is the version name users see, and SDK_INT is the API level number.
        // The context is not read.
        return "Model: " + Build.MANUFACTURER + " " + Build.MODEL + "\n"
                + "Android: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
    }
}
