// Stand-in for the reward-video library's dialog (the library is not served); written from
// PremiumActivity, its only caller.
package banner;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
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

    private final TextView title;
    private final TextView message;
    private final Button closeButton;
    private final Button watchButton;

    BannerAd(final BannerAdBuilder builder) {
        super(builder.activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        float density = builder.activity.getResources().getDisplayMetrics().density;
        int padding = Math.round(16 * density);

        LinearLayout root = new LinearLayout(builder.activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(builder.backgroundColor);
        background.setStroke(builder.borderWidth, builder.borderColor);
        root.setBackground(background);

        title = new TextView(builder.activity);
        title.setTextColor(builder.titleColor);
        title.setTextSize(builder.titleSize);
        title.setTypeface(font(builder, builder.titleFont));
        root.addView(title);

        message = new TextView(builder.activity);
        message.setTextColor(builder.messageColor);
        message.setTextSize(builder.messageSize);
        message.setTypeface(font(builder, builder.messageFont));
        message.setPadding(0, padding / 2, 0, padding);
        root.addView(message);

        LinearLayout buttons = new LinearLayout(builder.activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        closeButton = button(builder);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.listener.onDialogClosed();
            }
        });
        buttons.addView(closeButton);
        watchButton = button(builder);
        watchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.listener.onWatchVideoClicked();
            }
        });
        LinearLayout.LayoutParams watchParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        watchParams.leftMargin = padding / 2;
        buttons.addView(watchButton, watchParams);
        root.addView(buttons);

        setContentView(root);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                builder.listener.onDialogClosed();
            }
        });
    }

    public void setConfig(AdConfig config) {
        title.setText(config.getTitle());
        message.setText(config.getMessage());
        closeButton.setText(config.getCloseText());
        watchButton.setText(config.getWatchText());
    }

    private static Typeface font(BannerAdBuilder builder, String name) {
        return name == null ? null : Typeface.createFromAsset(builder.activity.getAssets(), name);
    }

    private static Button button(BannerAdBuilder builder) {
        Button button = new Button(builder.activity);
        button.setAllCaps(false);
        button.setTextColor(builder.buttonTextColor);
        button.setTextSize(builder.buttonTextSize);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(builder.buttonColor);
        shape.setCornerRadius(builder.buttonCornerRadius);
        button.setBackground(shape);
        button.setPadding(builder.buttonPadding[0], builder.buttonPadding[1],
                builder.buttonPadding[2], builder.buttonPadding[3]);
        return button;
    }
}
