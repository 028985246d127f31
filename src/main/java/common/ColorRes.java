package common;

import com.dalsarix.beardcamlive.R;

/**
 * The colours the premium screen reads, pointing at the app's own resources.
 */
public final class ColorRes {
    /**
     * These are resource ids, not colour values; resolve them through a Context.
     */
    public static final int primary = R.color.colorPrimary;
    public static final int accent = R.color.colorAccent;
    public static final int textPrimary = R.color.premium_text_primary;
    /**
     * Same resource as accent, so changing colorAccent changes both.
     */
    public static final int textSecondary = R.color.colorAccent;
    public static final int background = R.color.colorPrimaryDark;
    public static final int dialogBackground = R.color.premium_dialog_background;
}
