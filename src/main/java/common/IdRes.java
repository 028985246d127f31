package common;

import com.dalsarix.beardcamlive.R;

/**
 * The view ids the premium screen reads, pointing at the app's own resources.
 */
public final class IdRes {
    /**
     * View ids from the app's R; findViewById returns null if the inflated layout lacks one.
     */
    public static final int premiumContainer = R.id.premium_container;
    public static final int dialogTitle = R.id.dialog_title;
    public static final int dialogMessage = R.id.dialog_message;
    public static final int dialogOkButton = R.id.dialog_ok_button;
    public static final int dialogReportButton = R.id.dialog_report_button;
}
