// Stand-in for the reward-video library's premium view (the library is not served); written from
// PremiumActivity, its only caller.
package rewardvideo;

import android.graphics.Typeface;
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
    private final LinearLayout view;
    private final LinearLayout features;
    private RewardVideoAdListener listener;

    RewardVideoAd(RewardVideoAdBuilder builder) {
        this.builder = builder;
        this.listener = builder.listener;
        int padding = Math.round(16 * builder.activity.getResources().getDisplayMetrics().density);
        view = new LinearLayout(builder.activity);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setBackgroundColor(builder.backgroundColor);
        view.setPadding(padding, padding, padding, padding);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView close = text("\u00d7", builder.closeIconColor, 24, null);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onCloseRequested();
            }
        });
        view.addView(close);
        view.addView(text(builder.title, builder.titleTextColor, 20, builder.titleFont));
        view.addView(text(builder.subtitle, builder.subtitleTextColor, 16, builder.textFont));
        TextView header = text(builder.featuresHeader, builder.featuresHeaderColor, 18, builder.textFont);
        header.setPadding(0, padding, 0, 0);
        view.addView(header);
        features = new LinearLayout(builder.activity);
        features.setOrientation(LinearLayout.VERTICAL);
        view.addView(features);

        Button buy = new Button(builder.activity);
        buy.setText("Buy premium");
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onError("The purchase could not be made: billing is not available.");
            }
        });
        view.addView(buy);
    }

    public View getView() {
        return view;
    }

    /**
     * Replaces the listed features, in the list's order, each after a bullet.
     */
    public void setFeatureList(List<String> featureList) {
        features.removeAllViews();
        for (String feature : featureList) {
            features.addView(text("\u2022 " + feature, builder.featureTextColor, 16, builder.textFont));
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

    private TextView text(String value, int color, int sizeSp, String font) {
        TextView textView = new TextView(builder.activity);
        textView.setText(value);
        textView.setTextColor(color);
        textView.setTextSize(sizeSp);
        if (font != null) {
            textView.setTypeface(Typeface.createFromAsset(builder.activity.getAssets(), font));
        }
        return textView;
    }
}
