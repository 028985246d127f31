/*
 * Gives the premium screen each string it needs as an int resource id of the app, so that screen's
 * code refers to these constants instead of the app's R class.
 */
package common;

import com.dalsarix.beardcamlive.R;

/**
 * The strings the premium screen reads, pointing at the app's own resources.
 */
public final class StringRes {
    /**
     * Each value is an id, not text; a caller resolves it with getString on a Context.
     */
    public static final int premiumFeatureFirst = R.string.premium_feature_first;
    public static final int premiumFeatureSecond = R.string.premium_feature_second;
    public static final int premiumTitle = R.string.premium_title;
    public static final int premiumSubtitle = R.string.premium_subtitle;
    public static final int supportEmail = R.string.support_email;
    public static final int premiumFeaturesHeader = R.string.premium_features_header;
    /**
     * The error title, message, ok and reportBug strings pair by name with the dialog views listed
     * in IdRes.
     */
    public static final int errorTitle = R.string.premium_error_title;
    public static final int errorMessage = R.string.premium_error_message;
    public static final int ok = R.string.ok;
    public static final int reportBug = R.string.report_bug;
    public static final int appName = R.string.app_name;
    public static final int deviceInfo = R.string.device_info;
    public static final int rewardDialogTitle = R.string.reward_dialog_title;
    public static final int rewardDialogMessage = R.string.reward_dialog_message;
    public static final int watchVideo = R.string.watch_video;
}
