package common;

import com.dalsarix.beardcamlive.R;

/**
 * The layouts the premium screen reads, pointing at the app's own resources.
 */
public final class LayoutRes {
    /**
     * Layout resource ids for setContentView or inflating, not views.
     */
    public static final int activityPremium = R.layout.activity_premium;
    public static final int dialogError = R.layout.dialog_error;
}
