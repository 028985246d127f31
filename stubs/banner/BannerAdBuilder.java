// Stand-in for the reward-video library's dialog builder (the library is not served); written
// from PremiumActivity, its only caller.
package banner;

import android.app.Activity;

/**
 * Collects the font and colours of the reward dialog; build() makes the dialog. The stand-in
 * dialog has fixed sizes, padding and shapes and no corner close icon: those settings are accepted
 * and not used.
 */
public class BannerAdBuilder {

    final Activity activity;
    final BannerAd.BannerAdListener listener;
    String titleFont, messageFont;
    int titleColor = 0xff000000, messageColor = 0xff000000, backgroundColor = 0xffffffff;
    int buttonColor = 0xff888888, buttonTextColor = 0xffffffff;

    private BannerAdBuilder(Activity activity, BannerAd.BannerAdListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public static BannerAdBuilder create(Activity activity, BannerAd.BannerAdListener listener) {
        return new BannerAdBuilder(activity, listener);
    }

    public BannerAd build() {
        return new BannerAd(this);
    }

    /** Font file names in the app's assets. */
    public BannerAdBuilder setTitleFont(String v) { titleFont = v; return this; }
    public BannerAdBuilder setMessageFont(String v) { messageFont = v; return this; }
    public BannerAdBuilder setTitleColor(int v) { titleColor = v; return this; }
    public BannerAdBuilder setMessageColor(int v) { messageColor = v; return this; }
    public BannerAdBuilder setBackgroundColor(int v) { backgroundColor = v; return this; }
    public BannerAdBuilder setButtonColor(int v) { buttonColor = v; return this; }
    public BannerAdBuilder setButtonTextColor(int v) { buttonTextColor = v; return this; }

    // Accepted and not used.
    public BannerAdBuilder setTitleSize(int v) { return this; }
    public BannerAdBuilder setMessageSize(int v) { return this; }
    public BannerAdBuilder setBorderColor(int v) { return this; }
    public BannerAdBuilder setBorderWidth(int v) { return this; }
    public BannerAdBuilder setButtonTextSize(int v) { return this; }
    public BannerAdBuilder setButtonPadding(int l, int t, int r, int b) { return this; }
    public BannerAdBuilder setButtonCornerRadius(int v) { return this; }
    public BannerAdBuilder setCloseButtonColor(int v) { return this; }
    public BannerAdBuilder setCloseIconColor(int v) { return this; }
}
