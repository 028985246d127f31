package com.quareto.adslibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the in-house ads library's MoreAppAd, the panel listing the maker's other apps.
 * It shows its heading, otherapps; the list itself comes from the library's server, which is not
 * here, so no app entries are ever added.
 */
public class MoreAppAd extends LinearLayout {
    /** The heading of the most recently built panel. */
    public static TextView otherapps;
    /** Colour for the app names under the heading. */
    static int textColor;

    public MoreAppAd(Context context) {
        this(context, null);
    }

    public MoreAppAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        otherapps = new TextView(context);
        otherapps.setText("More apps");
        otherapps.setPadding(16, 16, 16, 16);
        addView(otherapps, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public static void settextcolor(int color) {
        textColor = color;
    }

    /** Shows the list that Ads_init already fetched; it never holds one here. */
    public void load(String devName) {
    }

    /** Fetches the list of devName's apps other than packageName; none ever arrives. */
    public void requestandload(String packageName, String devName) {
    }
}
