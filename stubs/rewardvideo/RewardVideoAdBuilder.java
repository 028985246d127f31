// Stand-in for the reward-video library's premium view builder (the library is not served);
// written from PremiumActivity, its only caller.
package rewardvideo;

import android.app.Activity;
import android.graphics.Typeface;
import android.widget.ImageView;

/**
 * Collects the texts and look of the premium view; build() makes it. Text sizes are in sp, other
 * sizes in dp. The stand-in view has no header, offer, plans or image, so their settings are
 * accepted and not used.
 */
public class RewardVideoAdBuilder {

    final Activity activity;
    final RewardVideoAd.RewardVideoAdListener listener;
    // The app's billing object; the stand-in never buys, so it is only held.
    final Object billingManager;

    String title;
    String subtitle;
    String titleFont;
    String textFont;
    int backgroundColor = 0xffffffff;
    int titleTextColor = 0xff000000;
    int titleTextSize = 20;
    int subtitleTextColor = 0xff000000;
    int closeIconWidth = 30;
    int closeIconHeight = 30;
    int[] closeIconMargins = {0, 0, 0, 0};
    int closeIconPadding = 0;
    int closeIconColor = 0xff000000;
    String featuresHeader;
    int featuresHeaderColor = 0xff000000;
    int featuresHeaderSize = 18;
    String featureBullet;
    int featureTextColor = 0xff000000;
    int featureTextSize = 16;
    int featureLineSpacing = 0;
    int[] featurePadding = {0, 0, 0, 0};
    int buttonBackgroundColor = 0xff888888;
    int buttonTextColor = 0xffffffff;
    Typeface buttonTypeface;

    private RewardVideoAdBuilder(Activity activity, RewardVideoAd.RewardVideoAdListener listener,
                                 Object billingManager) {
        this.activity = activity;
        this.listener = listener;
        this.billingManager = billingManager;
    }

    public static RewardVideoAdBuilder create(Activity activity,
                                              RewardVideoAd.RewardVideoAdListener listener,
                                              Object billingManager) {
        return new RewardVideoAdBuilder(activity, listener, billingManager);
    }

    public RewardVideoAdBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public RewardVideoAdBuilder setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    /**
     * Font file name in the app's assets, for the title.
     */
    public RewardVideoAdBuilder setTitleFont(String titleFont) {
        this.titleFont = titleFont;
        return this;
    }

    /**
     * Font file name in the app's assets, for the other texts.
     */
    public RewardVideoAdBuilder setTextFont(String textFont) {
        this.textFont = textFont;
        return this;
    }

    public RewardVideoAdBuilder setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public RewardVideoAdBuilder setTitleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
        return this;
    }

    public RewardVideoAdBuilder setTitleTextSize(int titleTextSize) {
        this.titleTextSize = titleTextSize;
        return this;
    }

    public RewardVideoAdBuilder setSubtitleTextColor(int subtitleTextColor) {
        this.subtitleTextColor = subtitleTextColor;
        return this;
    }

    public RewardVideoAdBuilder setCloseIconSize(int width, int height) {
        this.closeIconWidth = width;
        this.closeIconHeight = height;
        return this;
    }

    public RewardVideoAdBuilder setCloseIconMargins(int left, int top, int right, int bottom) {
        this.closeIconMargins = new int[]{left, top, right, bottom};
        return this;
    }

    public RewardVideoAdBuilder setCloseIconPadding(int closeIconPadding) {
        this.closeIconPadding = closeIconPadding;
        return this;
    }

    public RewardVideoAdBuilder setCloseIconColor(int closeIconColor) {
        this.closeIconColor = closeIconColor;
        return this;
    }

    public RewardVideoAdBuilder setFeaturesHeader(String featuresHeader) {
        this.featuresHeader = featuresHeader;
        return this;
    }

    public RewardVideoAdBuilder setFeaturesHeaderColor(int featuresHeaderColor) {
        this.featuresHeaderColor = featuresHeaderColor;
        return this;
    }

    public RewardVideoAdBuilder setFeaturesHeaderSize(int featuresHeaderSize) {
        this.featuresHeaderSize = featuresHeaderSize;
        return this;
    }

    /**
     * "dot" puts a bullet before each feature.
     */
    public RewardVideoAdBuilder setFeatureBullet(String featureBullet) {
        this.featureBullet = featureBullet;
        return this;
    }

    public RewardVideoAdBuilder setFeatureTextColor(int featureTextColor) {
        this.featureTextColor = featureTextColor;
        return this;
    }

    public RewardVideoAdBuilder setFeatureTextSize(int featureTextSize) {
        this.featureTextSize = featureTextSize;
        return this;
    }

    public RewardVideoAdBuilder setFeatureLineSpacing(int featureLineSpacing) {
        this.featureLineSpacing = featureLineSpacing;
        return this;
    }

    public RewardVideoAdBuilder setFeaturePaddingLeft(int padding) {
        this.featurePadding[0] = padding;
        return this;
    }

    public RewardVideoAdBuilder setFeaturePaddingTop(int padding) {
        this.featurePadding[1] = padding;
        return this;
    }

    public RewardVideoAdBuilder setFeaturePaddingRight(int padding) {
        this.featurePadding[2] = padding;
        return this;
    }

    public RewardVideoAdBuilder setFeaturePaddingBottom(int padding) {
        this.featurePadding[3] = padding;
        return this;
    }

    public RewardVideoAdBuilder setButtonBackgroundColor(int buttonBackgroundColor) {
        this.buttonBackgroundColor = buttonBackgroundColor;
        return this;
    }

    public RewardVideoAdBuilder setButtonTextColor(int buttonTextColor) {
        this.buttonTextColor = buttonTextColor;
        return this;
    }

    public RewardVideoAdBuilder setButtonTypeface(Typeface buttonTypeface) {
        this.buttonTypeface = buttonTypeface;
        return this;
    }

    // Settings for parts the stand-in view does not have: accepted and not used.

    public RewardVideoAdBuilder setSupportEmail(String supportEmail) {
        return this;
    }

    public RewardVideoAdBuilder setThemeColor(int themeColor) {
        return this;
    }

    public RewardVideoAdBuilder setImageScaleType(ImageView.ScaleType scaleType) {
        return this;
    }

    public RewardVideoAdBuilder setCloseIcon(String drawableName) {
        return this;
    }

    public RewardVideoAdBuilder setOfferBackgroundColor(int color) {
        return this;
    }

    public RewardVideoAdBuilder setOfferBanner(String drawableName) {
        return this;
    }

    public RewardVideoAdBuilder setOfferBannerColor(int color) {
        return this;
    }

    public RewardVideoAdBuilder setOfferTitleColor(int color) {
        return this;
    }

    public RewardVideoAdBuilder setOfferTextColor(int color) {
        return this;
    }

    public RewardVideoAdBuilder setOfferPriceColor(int color) {
        return this;
    }

    public RewardVideoAdBuilder setShowOffer(boolean showOffer) {
        return this;
    }

    public RewardVideoAdBuilder setButtonDisabledColor(int color) {
        return this;
    }

    public RewardVideoAdBuilder setPriceTextColor(int color) {
        return this;
    }

    public RewardVideoAdBuilder setHeaderColor(int color) {
        return this;
    }

    public RewardVideoAdBuilder setHeaderBackground(String drawableName) {
        return this;
    }

    public RewardVideoAdBuilder setHeaderHeight(int height) {
        return this;
    }

    public RewardVideoAdBuilder setHeaderPadding(int left, int top, int right, int bottom) {
        return this;
    }

    public RewardVideoAdBuilder setHeaderTextColor(int color) {
        return this;
    }

    public RewardVideoAdBuilder setHeaderTextSize(int size) {
        return this;
    }

    public RewardVideoAdBuilder setPlanBackground(String drawableName) {
        return this;
    }

    public RewardVideoAdBuilder setSelectedPlanBackground(String drawableName) {
        return this;
    }

    public RewardVideoAdBuilder setPlanTitleColor(int color) {
        return this;
    }

    public RewardVideoAdBuilder setPlanTitleSize(int size) {
        return this;
    }

    public RewardVideoAdBuilder setPlanPriceColor(int color) {
        return this;
    }

    public RewardVideoAdBuilder setPlanPriceSize(int size) {
        return this;
    }

    public RewardVideoAd build() {
        return new RewardVideoAd(this);
    }
}
