// Stand-in for the reward-video library's dialog (the library is not served); written from
// PremiumActivity, its only caller.
package banner;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The reward dialog: the config's title and message, a close button and a watch button. Both
 * buttons, and cancelling with Back, only call the listener; the listener dismisses the dialog.
 */
public class BannerAd extends Dialog {

    public interface BannerAdListener {
        void onDialogClosed();

        void onWatchVideoClicked();
    }

    private final BannerAdBuilder builder;
    private final TextView title, message;
    private final Button closeButton, watchButton;

    BannerAd(final BannerAdBuilder builder) {
        super(builder.activity);
        this.builder = builder;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = Math.round(16 * builder.activity.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(builder.activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(builder.backgroundColor);
        title = text(new TextView(builder.activity), builder.titleColor, 20, builder.titleFont);
        message = text(new TextView(builder.activity), builder.messageColor, 18, builder.messageFont);
        closeButton = button(new Runnable() {
            @Override
            public void run() {
                builder.listener.onDialogClosed();
            }
        });
        watchButton = button(new Runnable() {
            @Override
            public void run() {
                builder.listener.onWatchVideoClicked();
            }
        });
        root.addView(title);
        root.addView(message);
        LinearLayout buttons = new LinearLayout(builder.activity);
        buttons.addView(closeButton);
        LinearLayout.LayoutParams gap = new LinearLayout.LayoutParams(-2, -2);
        gap.leftMargin = padding / 2;
        buttons.addView(watchButton, gap);
        root.addView(buttons);
        setContentView(root);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                builder.listener.onDialogClosed();
            }
        });
    }

    public void setConfig(AdConfig config) {
        title.setText(config.title);
        message.setText(config.message);
        closeButton.setText(config.closeText);
        watchButton.setText(config.watchText);
    }

    private TextView text(TextView view, int color, int sizeSp, String font) {
        view.setTextColor(color);
        view.setTextSize(sizeSp);
        if (font != null) {
            view.setTypeface(Typeface.createFromAsset(builder.activity.getAssets(), font));
        }
        return view;
    }

    private Button button(final Runnable action) {
        Button button = new Button(builder.activity);
        button.setAllCaps(false);
        button.setBackgroundColor(builder.buttonColor);
        text(button, builder.buttonTextColor, 16, null);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.run();
            }
        });
        return button;
    }
}
