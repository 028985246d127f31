// Stand-in for the reward-video library's premium view builder (the library is not served);
// written from PremiumActivity, its only caller.
package rewardvideo;

import android.app.Activity;
import android.graphics.Typeface;
import android.widget.ImageView;

/**
 * Collects the texts, fonts and colours of the premium view; build() makes it. The stand-in view
 * has fixed sizes and spacing and no image, offer, header or plans: those settings are accepted
 * and not used. There is no billing, so the billing object is not kept.
 */
public class RewardVideoAdBuilder {

    final Activity activity;
    final RewardVideoAd.RewardVideoAdListener listener;
    String title, subtitle, featuresHeader, titleFont, textFont;
    int backgroundColor = 0xffffffff, titleTextColor = 0xff000000, subtitleTextColor = 0xff000000;
    int featuresHeaderColor = 0xff000000, featureTextColor = 0xff000000, closeIconColor = 0xff000000;

    private RewardVideoAdBuilder(Activity activity, RewardVideoAd.RewardVideoAdListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public static RewardVideoAdBuilder create(Activity activity,
                                              RewardVideoAd.RewardVideoAdListener listener,
                                              Object billingManager) {
        return new RewardVideoAdBuilder(activity, listener);
    }

    public RewardVideoAd build() {
        return new RewardVideoAd(this);
    }

    public RewardVideoAdBuilder setTitle(String v) { title = v; return this; }
    public RewardVideoAdBuilder setSubtitle(String v) { subtitle = v; return this; }
    public RewardVideoAdBuilder setFeaturesHeader(String v) { featuresHeader = v; return this; }
    /** Font file names in the app's assets: the title's, and the other texts'. */
    public RewardVideoAdBuilder setTitleFont(String v) { titleFont = v; return this; }
    public RewardVideoAdBuilder setTextFont(String v) { textFont = v; return this; }
    public RewardVideoAdBuilder setBackgroundColor(int v) { backgroundColor = v; return this; }
    public RewardVideoAdBuilder setTitleTextColor(int v) { titleTextColor = v; return this; }
    public RewardVideoAdBuilder setSubtitleTextColor(int v) { subtitleTextColor = v; return this; }
    public RewardVideoAdBuilder setFeaturesHeaderColor(int v) { featuresHeaderColor = v; return this; }
    public RewardVideoAdBuilder setFeatureTextColor(int v) { featureTextColor = v; return this; }
    public RewardVideoAdBuilder setCloseIconColor(int v) { closeIconColor = v; return this; }

    // Accepted and not used.
    public RewardVideoAdBuilder setSupportEmail(String v) { return this; }
    public RewardVideoAdBuilder setThemeColor(int v) { return this; }
    public RewardVideoAdBuilder setImageScaleType(ImageView.ScaleType v) { return this; }
    public RewardVideoAdBuilder setTitleTextSize(int v) { return this; }
    public RewardVideoAdBuilder setCloseIcon(String v) { return this; }
    public RewardVideoAdBuilder setCloseIconSize(int w, int h) { return this; }
    public RewardVideoAdBuilder setCloseIconMargins(int l, int t, int r, int b) { return this; }
    public RewardVideoAdBuilder setCloseIconPadding(int v) { return this; }
    public RewardVideoAdBuilder setFeaturesHeaderSize(int v) { return this; }
    public RewardVideoAdBuilder setFeatureBullet(String v) { return this; }
    public RewardVideoAdBuilder setFeatureTextSize(int v) { return this; }
    public RewardVideoAdBuilder setFeatureLineSpacing(int v) { return this; }
    public RewardVideoAdBuilder setFeaturePaddingLeft(int v) { return this; }
    public RewardVideoAdBuilder setFeaturePaddingTop(int v) { return this; }
    public RewardVideoAdBuilder setFeaturePaddingRight(int v) { return this; }
    public RewardVideoAdBuilder setFeaturePaddingBottom(int v) { return this; }
    public RewardVideoAdBuilder setOfferBackgroundColor(int v) { return this; }
    public RewardVideoAdBuilder setOfferBanner(String v) { return this; }
    public RewardVideoAdBuilder setOfferBannerColor(int v) { return this; }
    public RewardVideoAdBuilder setOfferTitleColor(int v) { return this; }
    public RewardVideoAdBuilder setOfferTextColor(int v) { return this; }
    public RewardVideoAdBuilder setOfferPriceColor(int v) { return this; }
    public RewardVideoAdBuilder setShowOffer(boolean v) { return this; }
    public RewardVideoAdBuilder setButtonBackgroundColor(int v) { return this; }
    public RewardVideoAdBuilder setButtonTextColor(int v) { return this; }
    public RewardVideoAdBuilder setButtonDisabledColor(int v) { return this; }
    public RewardVideoAdBuilder setPriceTextColor(int v) { return this; }
    public RewardVideoAdBuilder setButtonTypeface(Typeface v) { return this; }
    public RewardVideoAdBuilder setHeaderColor(int v) { return this; }
    public RewardVideoAdBuilder setHeaderBackground(String v) { return this; }
    public RewardVideoAdBuilder setHeaderHeight(int v) { return this; }
    public RewardVideoAdBuilder setHeaderPadding(int l, int t, int r, int b) { return this; }
    public RewardVideoAdBuilder setHeaderTextColor(int v) { return this; }
    public RewardVideoAdBuilder setHeaderTextSize(int v) { return this; }
    public RewardVideoAdBuilder setPlanBackground(String v) { return this; }
    public RewardVideoAdBuilder setSelectedPlanBackground(String v) { return this; }
    public RewardVideoAdBuilder setPlanTitleColor(int v) { return this; }
    public RewardVideoAdBuilder setPlanTitleSize(int v) { return this; }
    public RewardVideoAdBuilder setPlanPriceColor(int v) { return this; }
    public RewardVideoAdBuilder setPlanPriceSize(int v) { return this; }
}
