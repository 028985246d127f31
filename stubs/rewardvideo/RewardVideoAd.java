// Stand-in for the reward-video library's premium view (the library is not served); written from
// PremiumActivity, its only caller.
package rewardvideo;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The premium view: a close control, the title, subtitle, features header, the feature list and a
 * buy button. Close calls onCloseRequested. There is no billing here, so buying answers unpaid
 * through onError.
 */
public class RewardVideoAd {

    public interface RewardVideoAdListener {
        void onCloseRequested();

        void onError(String message);

        void onSuccess();
    }

    private final RewardVideoAdBuilder builder;
    private final float density;
    private final LinearLayout view;
    private final LinearLayout features;
    private RewardVideoAdListener listener;

    RewardVideoAd(RewardVideoAdBuilder builder) {
        this.builder = builder;
        this.listener = builder.listener;
        density = builder.activity.getResources().getDisplayMetrics().density;
        Typeface titleFont = font(builder.titleFont);
        Typeface textFont = font(builder.textFont);
        int padding = dp(16);

        view = new LinearLayout(builder.activity);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setBackgroundColor(builder.backgroundColor);
        view.setPadding(padding, padding, padding, padding);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView close = new TextView(builder.activity);
        close.setText("\u00d7");
        close.setGravity(Gravity.CENTER);
        close.setTextColor(builder.closeIconColor);
        close.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp(builder.closeIconHeight) * 0.8f);
        close.setIncludeFontPadding(false);
        int closePadding = dp(builder.closeIconPadding);
        close.setPadding(closePadding, closePadding, closePadding, closePadding);
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(
                dp(builder.closeIconWidth), dp(builder.closeIconHeight));
        closeParams.setMargins(dp(builder.closeIconMargins[0]), dp(builder.closeIconMargins[1]),
                dp(builder.closeIconMargins[2]), dp(builder.closeIconMargins[3]));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onCloseRequested();
            }
        });
        view.addView(close, closeParams);

        TextView title = text(builder.title, builder.titleTextColor, builder.titleTextSize, titleFont);
        title.setPadding(0, padding, 0, 0);
        view.addView(title);

        TextView subtitle = text(builder.subtitle, builder.subtitleTextColor, 16, textFont);
        subtitle.setPadding(0, padding / 2, 0, 0);
        view.addView(subtitle);

        TextView header = text(builder.featuresHeader, builder.featuresHeaderColor,
                builder.featuresHeaderSize, textFont);
        header.setPadding(0, padding, 0, padding / 2);
        view.addView(header);

        features = new LinearLayout(builder.activity);
        features.setOrientation(LinearLayout.VERTICAL);
        view.addView(features);

        Button buy = new Button(builder.activity);
        buy.setText("Buy premium");
        buy.setTextColor(builder.buttonTextColor);
        buy.setBackgroundColor(builder.buttonBackgroundColor);
        buy.setTypeface(builder.buttonTypeface);
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onError("The purchase could not be made: billing is not available.");
            }
        });
        LinearLayout.LayoutParams buyParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buyParams.topMargin = padding;
        view.addView(buy, buyParams);
    }

    public View getView() {
        return view;
    }

    /**
     * Replaces the listed features, in the list's order.
     */
    public void setFeatureList(List<String> featureList) {
        features.removeAllViews();
        String bullet = "dot".equals(builder.featureBullet) ? "\u2022 " : "";
        Typeface textFont = font(builder.textFont);
        for (String feature : featureList) {
            TextView item = text(bullet + feature, builder.featureTextColor, builder.featureTextSize, textFont);
            item.setLineSpacing(dp(builder.featureLineSpacing), 1f);
            item.setPadding(dp(builder.featurePadding[0]), dp(builder.featurePadding[1]),
                    dp(builder.featurePadding[2]), dp(builder.featurePadding[3]));
            features.addView(item);
        }
    }

    /**
     * Stops all calls to the listener. Safe to call more than once.
     */
    public void release() {
        listener = null;
    }

    /**
     * Releases and takes the view out of its parent. Safe after release.
     */
    public void onDestroy() {
        release();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private TextView text(String value, int color, int sizeSp, Typeface typeface) {
        TextView textView = new TextView(builder.activity);
        textView.setText(value);
        textView.setTextColor(color);
        textView.setTextSize(sizeSp);
        textView.setTypeface(typeface);
        return textView;
    }

    private Typeface font(String name) {
        return name == null ? null : Typeface.createFromAsset(builder.activity.getAssets(), name);
    }

    private int dp(int value) {
        return Math.round(value * density);
    }
}
