package com.fennotro.demo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Shows one sticker category in a StickerGridFragment; started with the category's name
 * ("categoryName") and item count ("totalItems"), it returns the picked sticker's image URI.
 */
public class StickerGridActivity extends Activity {
    /**
     * True from onCreate to onDestroy: the fragment builds its view (and may show its dialog)
     * while the activity is still being created, and checks this before any dialog or result.
     */
    public static boolean isRunning = false;
    /**
     * The running activity, which the fragment builds its dialogs on.
     */
    public static Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so fragments restored during it already see this activity as
        // running.
        mContext = this;
        isRunning = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_grid);
        // After a restart the fragment manager brings the fragment back with its arguments.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putString("categoryName", getIntent().getStringExtra("categoryName"));
            // A missing count reads as 0.
            args.putInt("totalItems", getIntent().getIntExtra("totalItems", 0));
            StickerGridFragment fragment = new StickerGridFragment();
            fragment.setArguments(args);
            getFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    @Override
    protected void onDestroy() {
        // A newer instance created before this one is destroyed keeps both fields.
        if (mContext == this) {
            isRunning = false;
            mContext = null;
        }
        super.onDestroy();
    }
}
