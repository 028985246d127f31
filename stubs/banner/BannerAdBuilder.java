// Stand-in for the reward-video library's dialog builder (the library is not served); written
// from PremiumActivity, its only caller.
package banner;

import android.app.Activity;

/**
 * Collects the look of the reward dialog; build() makes the dialog. Sizes are in sp for text and
 * in pixels for padding, border and corners.
 */
public class BannerAdBuilder {

    final Activity activity;
    final BannerAd.BannerAdListener listener;

    String titleFont;
    String messageFont;
    int titleColor = 0xff000000;
    int titleSize = 20;
    int messageColor = 0xff000000;
    int messageSize = 16;
    int backgroundColor = 0xffffffff;
    int borderColor = 0;
    int borderWidth = 0;
    int buttonColor = 0xff888888;
    int buttonTextColor = 0xffffffff;
    int buttonTextSize = 16;
    int[] buttonPadding = {0, 0, 0, 0};
    int buttonCornerRadius = 0;

    private BannerAdBuilder(Activity activity, BannerAd.BannerAdListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public static BannerAdBuilder create(Activity activity, BannerAd.BannerAdListener listener) {
        return new BannerAdBuilder(activity, listener);
    }

    /**
     * Font file name in the app's assets.
     */
    public BannerAdBuilder setTitleFont(String titleFont) {
        this.titleFont = titleFont;
        return this;
    }

    public BannerAdBuilder setMessageFont(String messageFont) {
        this.messageFont = messageFont;
        return this;
    }

    public BannerAdBuilder setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    public BannerAdBuilder setTitleSize(int titleSize) {
        this.titleSize = titleSize;
        return this;
    }

    public BannerAdBuilder setMessageColor(int messageColor) {
        this.messageColor = messageColor;
        return this;
    }

    public BannerAdBuilder setMessageSize(int messageSize) {
        this.messageSize = messageSize;
        return this;
    }

    public BannerAdBuilder setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public BannerAdBuilder setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        return this;
    }

    public BannerAdBuilder setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        return this;
    }

    public BannerAdBuilder setButtonColor(int buttonColor) {
        this.buttonColor = buttonColor;
        return this;
    }

    public BannerAdBuilder setButtonTextColor(int buttonTextColor) {
        this.buttonTextColor = buttonTextColor;
        return this;
    }

    public BannerAdBuilder setButtonTextSize(int buttonTextSize) {
        this.buttonTextSize = buttonTextSize;
        return this;
    }

    public BannerAdBuilder setButtonPadding(int left, int top, int right, int bottom) {
        this.buttonPadding = new int[]{left, top, right, bottom};
        return this;
    }

    public BannerAdBuilder setButtonCornerRadius(int buttonCornerRadius) {
        this.buttonCornerRadius = buttonCornerRadius;
        return this;
    }

    // The stand-in dialog has no corner close icon; its colours are accepted and not used.
    public BannerAdBuilder setCloseButtonColor(int closeButtonColor) {
        return this;
    }

    public BannerAdBuilder setCloseIconColor(int closeIconColor) {
        return this;
    }

    public BannerAd build() {
        return new BannerAd(this);
    }
}
