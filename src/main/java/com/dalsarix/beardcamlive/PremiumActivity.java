/*
 * Shows a premium purchase screen built by RewardVideoAdBuilder inside premiumContainer, and when
 * the user leaves without buying it can offer a dialog to watch a reward video instead. onCreate
 * reads the caller's extras, builds both the premium view and the BannerAd dialog, and fills the
 * dialog text from the requested RewardDialogType. Back presses, the premium view's close request
 * and the dialog buttons all end in finishWithResult, which returns RESULT_OK and whether a reward
 * was earned. If the application is not a BeardApplication, an error dialog with a bug-report mail
 * option replaces the premium view.
 */
package com.dalsarix.beardcamlive;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import common.ColorRes;
import common.ErrorReporter;
import common.IdRes;
import common.LayoutRes;
import common.StringRes;

import banner.AdConfig;
import banner.BannerAd;
import banner.BannerAdBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rewardvideo.RewardVideoAd;
import rewardvideo.RewardVideoAdBuilder;

import callback.RewardCallback;

import util.DisplayUtil;

public class PremiumActivity extends Activity implements RewardVideoAd.RewardVideoAdListener, RewardCallback {

    /**
     * Selects which texts the reward dialog shows; it travels in and out through the
     * rewardVideoDialogType extra as a Serializable.
     */
    public enum RewardDialogType {
        WATERMARK
    }

    /**
     * Used when starting the bug-report mail activity; onActivityResult checks for it on return.
     */
    private final int requestCode = 4444;

    /**
     * Stays null when getApplication() is not a BeardApplication; every use of billing, purchase
     * state or the reward controller checks it first.
     */
    private BeardApplication app = null;

    /**
     * Set from the showRewardVideoDialog extra, default false; when true and nothing is purchased,
     * a back press shows the reward dialog instead of finishing.
     */
    private boolean showRewardVideo = false;
    /**
     * Becomes true only in onRewarded and is returned to the caller as isGetRewarded.
     */
    private boolean isRewarded = false;
    private RewardDialogType rewardDialogType = RewardDialogType.WATERMARK;

    /**
     * Built only when app is non-null, so finishWithResult and onDestroy null-check it.
     */
    private RewardVideoAd rewardVideoView;
    private BannerAd bannerAd = null;
    private BannerAd.BannerAdListener dialogListener;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode) {
            finishWithResult();
        }
    }

    /**
     * Releases the premium view and reports RESULT_OK on every path; the outcome is carried only
     * by the extras, so callers must read isGetRewarded rather than the result code.
     */
    private void finishWithResult() {

        if (rewardVideoView != null) {
            rewardVideoView.release();
        }

        Intent intent = new Intent();
        intent.putExtra("isGetRewarded", isRewarded);
        intent.putExtra("rewardVideoDialogType", rewardDialogType);
        setResult(RESULT_OK, intent);

        finish();

    }

    @Override
    public void onBackPressed() {

        // Copies the app's current purchase state into the reward controller before the choice
        // below is made.
        if (app != null) {
            app.rewardController.setPurchased(app.isPurchased());
        }

        // With showRewardVideo true and no purchase, a back press hides the premium view and shows
        // the dialog; a purchased user, or one opened without the flag, leaves at once.
        if (app != null && !app.isPurchased() && showRewardVideo) {
            hideAdBanner();
        } else {
            finishWithResult();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags and requestWindowFeature run before setContentView, since requesting a
        // window feature after content is set throws.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutRes.activityPremium);

        // Portrait is forced only below Android O; on O and later the requested orientation is
        // left unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Without extras showRewardVideo stays false; a missing or non-RewardDialogType value
        // leaves rewardDialogType at WATERMARK.
        if (getIntent() != null && getIntent().getExtras() != null) {
            showRewardVideo = getIntent().getBooleanExtra("showRewardVideoDialog", false);

            Serializable serializable = getIntent().getSerializableExtra("rewardVideoDialogType");

            if (serializable instanceof RewardDialogType) {
                rewardDialogType = (RewardDialogType) serializable;
            }
        }

        if (getApplication() instanceof BeardApplication) {
            app = (BeardApplication) getApplication();
        }

        // Asset font file name handed to both builders; showErrorDialog loads the same file
        // directly from assets.
        String fontName = "AMARANTH-REGULAR.ttf";

        Resources resources = getResources();

        // Two bullet lines for the premium view, attached after build() through setFeatureList.
        List<String> featureList = new ArrayList<>();

        featureList.add(getResources().getString(StringRes.premiumFeatureFirst));
        featureList.add(getResources().getString(StringRes.premiumFeatureSecond));

        if (app != null) {

            // The premium view needs the app's billingManager and takes this activity as its
            // listener, so it is built only when app is non-null.
            rewardVideoView = RewardVideoAdBuilder.create(this, this, app.billingManager)
                    .setTitle(resources.getString(StringRes.premiumTitle))
                    .setSubtitle(resources.getString(StringRes.premiumSubtitle))
                    .setSupportEmail(resources.getString(StringRes.supportEmail))
                    .setThemeColor(resources.getColor(ColorRes.primary))
                    .setTitleFont(fontName)
                    .setTextFont(fontName)
                    .setBackgroundColor(resources.getColor(ColorRes.accent))
                    .setBackgroundColor(resources.getColor(ColorRes.primary))
                    .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                    .setTitleTextColor(resources.getColor(ColorRes.textSecondary))
                    .setSubtitleTextColor(resources.getColor(ColorRes.textPrimary))
                    .setTitleTextSize(18)
                    .setCloseIcon("ic_close1")
                    .setCloseIconSize(30, 30)
                    .setCloseIconMargins(10, 0, 0, 0)
                    .setCloseIconPadding(0)
                    .setCloseIconColor(resources.getColor(ColorRes.textPrimary))
                    .setFeaturesHeader(resources.getString(StringRes.premiumFeaturesHeader))
                    .setFeaturesHeaderColor(resources.getColor(ColorRes.textPrimary))
                    .setFeaturesHeaderSize(18)
                    .setFeatureBullet("dot")
                    .setFeatureTextColor(resources.getColor(ColorRes.textPrimary))
                    .setFeatureTextSize(16)
                    .setFeatureLineSpacing(3)
                    .setFeaturePaddingLeft(0)
                    .setFeaturePaddingTop(2)
                    .setFeaturePaddingRight(0)
                    .setFeaturePaddingBottom(0)
                    .setOfferBackgroundColor(resources.getColor(ColorRes.background))
                    .setOfferBanner("offer_banner")
                    .setOfferBannerColor(resources.getColor(ColorRes.background))
                    .setOfferTitleColor(resources.getColor(ColorRes.textPrimary))
                    .setOfferTextColor(resources.getColor(ColorRes.textPrimary))
                    .setOfferPriceColor(resources.getColor(ColorRes.textPrimary))
                    .setShowOffer(true)
                    .setButtonBackgroundColor(resources.getColor(ColorRes.background))
                    .setButtonTextColor(resources.getColor(ColorRes.textPrimary))
                    .setButtonDisabledColor(0xff888888)
                    .setPriceTextColor(resources.getColor(ColorRes.textPrimary))
                    .setButtonTypeface(null)
                    .setHeaderColor(resources.getColor(ColorRes.primary))
                    .setHeaderBackground("header_shadow_background")
                    .setHeaderHeight(35)
                    .setHeaderPadding(5, 5, 5, 5)
                    .setHeaderTextColor(resources.getColor(ColorRes.textPrimary))
                    .setHeaderTextSize(18)
                    .setPlanBackground("header_shadow_background")
                    .setSelectedPlanBackground("header_shadow_background")
                    .setPlanTitleColor(resources.getColor(ColorRes.textSecondary))
                    .setPlanTitleSize(20)
                    .setPlanPriceColor(resources.getColor(ColorRes.textPrimary))
                    .setPlanPriceSize(15)
                    .build();
            rewardVideoView.setFeatureList(featureList);

            ((RelativeLayout) findViewById(IdRes.premiumContainer)).addView(rewardVideoView.getView());

        } else {
            // Without a BeardApplication no premium view is added; the report text uses the
            // requestCode field, giving "ERROR CODE:4444".
            showErrorDialog(getResources().getString(StringRes.errorTitle),
                    getResources().getString(StringRes.errorMessage), "ERROR CODE:" + requestCode);
        }

        // Both dialog buttons dismiss the dialog first; closing finishes with whatever isRewarded
        // holds, while watching hands control to the reward controller.
        dialogListener = new BannerAd.BannerAdListener() {
            @Override
            public void onDialogClosed() {
                if (bannerAd != null) bannerAd.dismiss();
                finishWithResult();
            }

            @Override
            public void onWatchVideoClicked() {
                if (bannerAd != null) bannerAd.dismiss();

                if (app != null) {

                    // This activity is passed as both host and callback, so the reward outcome
                    // comes back to this activity's callback methods.
                    app.rewardController.startRewardVideo(PremiumActivity.this, true, PremiumActivity.this);
                }

            }
        };

        // Built whether or not app is set; the 10 dp horizontal and 5 dp vertical padding and the
        // 30 dp corner radius are converted to pixels for this display.
        bannerAd = BannerAdBuilder.create(this, dialogListener).
                setTitleFont(fontName).
                setMessageFont(fontName).
                setTitleColor(resources.getColor(ColorRes.textPrimary)).
                setBackgroundColor(resources.getColor(ColorRes.dialogBackground)).
                setTitleSize(20).
                setBorderColor(resources.getColor(ColorRes.dialogBackground)).
                setBorderWidth(0).
                setMessageColor(resources.getColor(ColorRes.textPrimary)).
                setMessageSize(18).
                setButtonColor(resources.getColor(ColorRes.primary)).
                setButtonTextColor(resources.getColor(ColorRes.textPrimary)).
                setButtonTextSize(16).
                setCloseButtonColor(resources.getColor(ColorRes.dialogBackground)).
                setCloseIconColor(resources.getColor(ColorRes.dialogBackground)).
                setButtonPadding(
                        DisplayUtil.dpToPx(this, 10),
                        DisplayUtil.dpToPx(this, 5),
                        DisplayUtil.dpToPx(this, 10),
                        DisplayUtil.dpToPx(this, 5)
                ).
                setButtonCornerRadius(DisplayUtil.dpToPx(this, 30)).
                build();

        AdConfig config = new AdConfig();

        // WATERMARK is the enum's only constant and rewardDialogType is never null, so these texts
        // are always set.
        if (rewardDialogType == RewardDialogType.WATERMARK) {
            config.setTitle(getString(StringRes.rewardDialogTitle));
            config.setMessage(getString(StringRes.rewardDialogMessage));
            config.setCloseText(getString(StringRes.ok));
            config.setWatchText(getResources().getString(StringRes.watchVideo));
        }

        bannerAd.setConfig(config);

    }

    @Override
    protected void onDestroy() {

        // Lets the premium view free its resources; it is null on the error path.
        if (rewardVideoView != null) {
            rewardVideoView.onDestroy();
        }
        super.onDestroy();

    }

    // Hides the premium view and shows the reward video dialog instead
    private void hideAdBanner() {
        findViewById(IdRes.premiumContainer).setVisibility(View.GONE);
        // onCreate assigns bannerAd before any back press can reach here.
        bannerAd.show();
    }

    /**
     * Not cancelable, so the user must pick OK, which finishes the activity, or report a bug,
     * which opens a mail app and finishes when that returns.
     */
    private void showErrorDialog(String errorTitle, String errorDetails, String reportMessage) {
        final Dialog dialog = new Dialog(PremiumActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(LayoutRes.dialogError);
        TextView title = dialog.findViewById(IdRes.dialogTitle);
        title.setText(errorTitle);
        // Loaded from assets on each call rather than through FontLoader.
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "AMARANTH-REGULAR.ttf");
        title.setTypeface(typeFace);
        TextView message = dialog.findViewById(IdRes.dialogMessage);
        message.setText(errorDetails);
        message.setTypeface(typeFace);
        Button dialogButton = dialog.findViewById(IdRes.dialogOkButton);
        dialogButton.setText(getResources().getString(StringRes.ok));
        dialogButton.setTypeface(typeFace);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finishWithResult();
            }
        });
        Button reportBugButton = dialog.findViewById(IdRes.dialogReportButton);
        reportBugButton.setText(getResources().getString(StringRes.reportBug));
        reportBugButton.setTypeface(typeFace);
        reportBugButton.setVisibility(View.VISIBLE);
        reportBugButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // ACTION_SENDTO with a bare mailto: URI limits the handlers to email apps; the
                // subject becomes the app name followed by " V2.2 15".
                Intent i = new Intent(Intent.ACTION_SENDTO);
                i.setData(Uri.parse("mailto:"));
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(StringRes.supportEmail)});
                i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(StringRes.appName) + " V2.2 " + 15);
                i.putExtra(Intent.EXTRA_TEXT, getResources().getString(StringRes.errorMessage) + "\n\n" + reportMessage + "\n\n"
                        + getResources().getString(StringRes.deviceInfo) + "\n" + DisplayUtil.getDeviceInfo(PremiumActivity.this));
                try {
                    // Started for a result so that returning from the mail app triggers
                    // onActivityResult and finishes this activity.
                    startActivityForResult(i, requestCode);
                } catch (ActivityNotFoundException ex) {
                    new ErrorReporter().report(ex, "Exception");
                    ex.printStackTrace();
                }
            }
        });
        if (dialog.getWindow() != null) {
            // A transparent window background lets the dialogError layout's own background show;
            // getWindow() can return null, hence the check.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        dialog.show();
    }

    @Override
    public void onCloseRequested() {
        // Routes a close request through onBackPressed so it gets the same purchased or
        // reward-dialog choice as the back key.
        onBackPressed();
    }

    @Override
    public void onRewarded() {
        // Only records the reward; finishing happens separately when the video closes.
        isRewarded = true;
    }

    @Override
    public void onRewardVideoClosed() {
        // Finishes whether or not a reward was granted; isRewarded tells the caller which.
        finishWithResult();
    }

    @Override
    public void onError(String message) {
    }

    @Override
    public void onSuccess() {

    }
}
