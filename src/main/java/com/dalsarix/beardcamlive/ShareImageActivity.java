/*
 * Shows a saved photo passed in by URI and lets the user share it, rate the app, send feedback, or
 * overwrite the watermarked file with a watermark-free copy. The watermark-free copy is written
 * from a bitmap held in a static field of BeardActivity or CameraActivity, chosen by the
 * "fromBeardActivity" extra. It is triggered either by a completed rewarded video or by a
 * "Remove_Watermark" broadcast that arrives once the "isAdsDisabled" preference is true. That
 * preference controls the banner, the interstitial shown after sharing, and the rewarded video. A
 * "feedBack" flag in a private preferences file makes later visits show a more-apps panel in place
 * of the rating panel.
 */
package com.dalsarix.beardcamlive;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.quareto.adslibrary.Ads_init;
import com.quareto.adslibrary.MoreAppAd;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.VideoListener;
import com.dalsarix.beardcamlive.glcam.CameraActivity;
import com.dalsarix.beardcamlive.util.IabHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class ShareImageActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Name of the private preferences file that holds "hasRated" and "feedBack". It is separate
     * from the default preferences, which hold "isAdsDisabled" and "price".
     */
    private static final String MyPREFERENCES = "PixelColorPref";

    /**
     * Request code shared by the store page and the feedback email. onActivityResult hides the
     * feedback panel when either one returns, whatever the result code.
     */
    private static final int OPEN_HELP_ACITIVITY = 100;
    /**
     * Location of the displayed image, read from the "uri" extra. Its path is shared, shown in
     * toasts, and overwritten by the watermark-free save.
     */
    private Uri phototUri = null;
    private RelativeLayout remove_watermark_lay;
    private ImageView imageView;
    private boolean hasRated = false;
    /**
     * Chooses the source bitmap for the watermark-free save and for the refreshed preview:
     * BeardActivity.bitmap when true, CameraActivity.mRGBframeBitmap otherwise.
     */
    private boolean fromBeardActivity = false;
    /**
     * When true, the watermark-removal option is hidden, because only freshly captured images
     * offer it.
     */
    private boolean fromGallery = false;
    // Whether the last watermark-free save failed to write the file.
    private boolean saveFailed;
    /**
     * Rewarded-video ad. It stays null when ads were disabled at onCreate, because
     * initRewardedVideoAd only runs in that branch. The watch-ad handler then creates it on
     * demand.
     */
    private StartAppAd startAppAd = null;
    private Typeface ttf;
    /**
     * lay_helpFeedback is the rating panel; lay_instructions is the hint that any rating choice
     * hides.
     */
    LinearLayout lay_helpFeedback,lay_instructions;
    TextView txt_loading;
    /**
     * The three arrays are parallel: index 0 is the bad rating, 1 is good, 2 is excellent, filled
     * in that order in onCreate. The selection helpers match entries by view id, so the order only
     * matters for the drawables set in onClick.
     */
    RelativeLayout[] LayArr = new RelativeLayout[3];
    TextView[] TextArr = new TextView[3];
    ImageView[] ImageArr = new ImageView[3];

    /**
     * preferences is the default file, where ad and billing state live. sharedpreferences and its
     * editor cover the private rating file.
     */
    SharedPreferences preferences;
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;

    RelativeLayout bannerAdContainer;
    AdView mAdView;
    InterstitialAd mInterstitialAd;

    /**
     * Purchase helper. Its result arrives through onActivityResult, and it is released in
     * onDestroy.
     */
    MyBilling myBilling;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_image);

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());


        bannerAdContainer = findViewById(R.id.bannerAdContainer);

        txt_loading = findViewById(R.id.txt_loading);


        // All ad objects are created only while ads are enabled. Later code that touches
        // mInterstitialAd or startAppAd depends on this branch having run.
        if (!preferences.getBoolean("isAdsDisabled", false)) {

            mAdView = new AdView(this, getResources().getString(R.string.banner_ad_unit_id), AdSize.BANNER_HEIGHT_50);

            // Set a listener to get notified on changes or when the user interact with the ad.
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // A failed banner load hides the whole container, so no empty slot stays on
                    // screen.
                    bannerAdContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // The loading placeholder text is removed only once a banner actually fills
                    // the container.
                    txt_loading.setVisibility(View.GONE);
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });

            // Add the ad view to your activity layout
            bannerAdContainer.addView(mAdView);
            mAdView.loadAd();

            // The banner is still requested offline, but the container is hidden up front so an
            // empty strip is not shown.
            if (!isNetworkAvailable()) {
                bannerAdContainer.setVisibility(View.GONE);
            }
            mInterstitialAd = new InterstitialAd(this, getResources().getString(R.string.interstitial_ad_unit_id));

            // Preloads the interstitial so it can be shown at once when the share progress dialog
            // is dismissed.
            loadingInterstitialAd();

            // Turns off StartApp's automatic interstitial and splash, so the only StartApp ad is
            // the rewarded video requested explicitly here.
            StartAppAd.disableAutoInterstitial();
            StartAppAd.disableSplash();

            // Must run before loadRewardedVideoAd, which dereferences startAppAd without a null
            // check.
            initRewardedVideoAd();
            loadRewardedVideoAd();
        } else {
            bannerAdContainer.setVisibility(View.GONE);
        }


        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);


        editor = sharedpreferences.edit();
        hasRated = sharedpreferences.getBoolean("hasRated", false);


        // Reads the URI and wires the image buttons. It calls finish() when no URI is available.
        initUI();

        // Listens for the watermark-removal broadcast for the whole activity lifetime; onDestroy
        // unregisters it. The receiver acts only once "isAdsDisabled" is true.
        registerReceiver(removewatermark_update, new IntentFilter("Remove_Watermark"));

        myBilling = new MyBilling(ShareImageActivity.this);
        myBilling.onCreate();

        MoreAppAd mainmenuads = findViewById(R.id.moreAppAds);
        // Reuses the more-apps list if the library has already fetched it. Otherwise it requests
        // the list for this package and developer name.
        if(Ads_init.isMoreAppsLoaded())
        {
            mainmenuads.load(getResources().getString(R.string.dev_name));
        }
        else
        {
            mainmenuads.requestandload(getPackageName(),getResources().getString(R.string.dev_name));
        }

        // Styling goes through MoreAppAd's static members rather than the view found above.
        MoreAppAd.otherapps.setBackgroundColor(getResources().getColor(R.color.colorHeader));
        MoreAppAd.otherapps.setTextColor(Color.WHITE);
        MoreAppAd.settextcolor(Color.WHITE);

        // The visible and "_Hide" variant of each rating option go to the same onClick case. The
        // three Tab views are the actions inside each expanded option.
        findViewById(R.id.lay_good).setOnClickListener(this);
        findViewById(R.id.lay_bad).setOnClickListener(this);
        findViewById(R.id.lay_excellent).setOnClickListener(this);
        findViewById(R.id.lay_good_Hide).setOnClickListener(this);
        findViewById(R.id.lay_bad_Hide).setOnClickListener(this);
        findViewById(R.id.lay_excellent_Hide).setOnClickListener(this);
        findViewById(R.id.lay_TabBad).setOnClickListener(this);
        findViewById(R.id.lay_TabGood).setOnClickListener(this);
        findViewById(R.id.lay_TabExcelent).setOnClickListener(this);

        ImageArr[0] = findViewById(R.id.img_b);
        ImageArr[1] = findViewById(R.id.img_g);
        ImageArr[2] = findViewById(R.id.img_e);

        TextArr[0] = findViewById(R.id.txt_b);
        TextArr[1] = findViewById(R.id.txt_g);
        TextArr[2] = findViewById(R.id.txt_e);

        LayArr[0] = findViewById(R.id.lay_UseBad);
        LayArr[1] = findViewById(R.id.lay_UseGood);
        LayArr[2] = findViewById(R.id.lay_UseExcellent);


        lay_helpFeedback = findViewById(R.id.lay_helpFeedback);
        lay_instructions = findViewById(R.id.lay_instructions);

        // Once feedback has been recorded, the rating panel is replaced by the more-apps panel on
        // every later visit.
        if (sharedpreferences.getBoolean("feedBack", false)) {
            lay_helpFeedback.setVisibility(View.GONE);
            findViewById(R.id.moreAppAdsrel).setVisibility(View.VISIBLE);
        } else {
            lay_helpFeedback.setVisibility(View.VISIBLE);
            findViewById(R.id.moreAppAdsrel).setVisibility(View.GONE);
        }

        ((TextView) findViewById(R.id.txt_helpTitle)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txt_g)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txt_b)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txt_e)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txt_g_h)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txt_b_h)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txt_e_h)).setTypeface(ttf);

        ((TextView) findViewById(R.id.txt1)).setTypeface(ttf, Typeface.BOLD);
        ((TextView) findViewById(R.id.txt2)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txt3)).setTypeface(ttf, Typeface.BOLD);
        ((TextView) findViewById(R.id.txt4)).setTypeface(ttf, Typeface.BOLD);
        ((TextView) findViewById(R.id.txt5)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txt6)).setTypeface(ttf, Typeface.BOLD);
        ((TextView) findViewById(R.id.txt7)).setTypeface(ttf, Typeface.BOLD);
        ((TextView) findViewById(R.id.txt8)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txt9)).setTypeface(ttf, Typeface.BOLD);
        ((TextView) findViewById(R.id.txt11)).setTypeface(ttf);



    }

    /**
     * The reward is granted only in onVideoCompleted, so closing the video early saves nothing.
     * Another video is then preloaded so the offer can be used again.
     */
    private void initRewardedVideoAd() {

        startAppAd = new StartAppAd(this);
        startAppAd.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {
                saveBitmapWithoutWatermark();
                loadRewardedVideoAd();
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Closes any StartApp ad still tied to this activity before the normal back handling.
        if (startAppAd != null) {
            startAppAd.close();
        }

        super.onBackPressed();
    }

    /**
     * Reads the image URI from the extras. If none is found, it shows a warning and finishes
     * before any button is wired.
     */
    public void initUI() {


        remove_watermark_lay = findViewById(R.id.remove_watermark_lay);
        imageView = findViewById(R.id.image);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            phototUri = Uri.parse(extras.getString("uri"));

        }
        if (phototUri == null) {
            Toast.makeText(this, getResources().getString(R.string.face_err_warnn), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        imageView.setImageURI(phototUri);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_home).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
        findViewById(R.id.btn_more).setOnClickListener(this);
        findViewById(R.id.btn_remove_watermark).setOnClickListener(this);

        fromBeardActivity = getIntent().getBooleanExtra("fromBeardActivity", false);
        fromGallery = getIntent().getBooleanExtra("fromGallery", false);

        // Watermark removal is offered only for captured images while ads are on. In that case a
        // toast tells the user where the watermarked file was saved.
        if (fromGallery || preferences.getBoolean("isAdsDisabled", false)) {
            remove_watermark_lay.setVisibility(View.GONE);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.saved) + " " + phototUri.getPath(), Toast.LENGTH_SHORT).show();
        }

    }


    @Override
    public void onClick(View view) {
        // Each rating option shows its "_2" icon, highlights its label, and reveals its own detail
        // layout while hiding the other two.
        switch (view.getId()) {

            case R.id.lay_good:
            case R.id.lay_good_Hide:
                lay_instructions.setVisibility(View.GONE);
                ImageArr[0].setBackgroundResource(R.drawable.bad);
                ImageArr[1].setBackgroundResource(R.drawable.good_2);
                ImageArr[2].setBackgroundResource(R.drawable.excellent);

                setTextSelected(R.id.txt_g);
                setLayoutSelected(R.id.lay_UseGood);
                break;

            case R.id.lay_bad:
            case R.id.lay_bad_Hide:
                lay_instructions.setVisibility(View.GONE);
                ImageArr[0].setBackgroundResource(R.drawable.bad_2);
                ImageArr[1].setBackgroundResource(R.drawable.good);
                ImageArr[2].setBackgroundResource(R.drawable.excellent);

                setTextSelected(R.id.txt_b);
                setLayoutSelected(R.id.lay_UseBad);
                break;

            case R.id.lay_excellent:
            case R.id.lay_excellent_Hide:
                lay_instructions.setVisibility(View.GONE);
                ImageArr[0].setBackgroundResource(R.drawable.bad);
                ImageArr[1].setBackgroundResource(R.drawable.good);
                ImageArr[2].setBackgroundResource(R.drawable.excellent_2);

                setTextSelected(R.id.txt_e);
                setLayoutSelected(R.id.lay_UseExcellent);

                break;

            // Good and bad ratings both record the feedback flag and open an email. commit()
            // writes the flag synchronously, before another activity takes over.
            case R.id.lay_TabGood:
                editor.putBoolean("feedBack", true);
                editor.commit();
                sendEmail();

                break;

            case R.id.lay_TabBad:
                editor.putBoolean("feedBack", true);
                editor.commit();
                sendEmail();

                break;

            // An excellent rating records the flag and opens the store listing.
            // startActivityForResult makes onActivityResult swap in the more-apps panel on return.
            case R.id.lay_TabExcelent:
                editor.putBoolean("feedBack", true);
                editor.commit();

                String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
                Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivityForResult(browse, OPEN_HELP_ACITIVITY);
                break;
            case R.id.btn_back:
                finish();
                break;

            // SINGLE_TOP with CLEAR_TOP brings an existing MainActivity to the front and removes
            // the activities above it, rather than stacking a new instance.
            case R.id.btn_home:
                Intent openMainActivity = new Intent(getApplicationContext(), MainActivity.class);
                openMainActivity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                openMainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(openMainActivity);
                finish();
                break;

            case R.id.btn_remove_watermark:
                remove_watermork_inapp_dialog();
                break;
            // Builds and launches the share chooser on a worker thread behind a non-cancelable
            // progress dialog. Dismissing that dialog then triggers the interstitial.
            case R.id.btn_share:
                final ProgressDialog ringProgressDialog;
                ringProgressDialog = ProgressDialog.show(ShareImageActivity.this, "", getString(R.string.plzwait), true);
                ringProgressDialog.setCancelable(false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Intent share = new Intent(Intent.ACTION_SEND);
                            // The URI's path is treated as a file path. FileProvider exposes it
                            // under the app's ".provider" authority, and getUriForFile throws
                            // IllegalArgumentException for a file outside its configured roots.
                            File myFile = new File(phototUri.getPath());
                            share.setType("image/*");

                            share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));

                            String Text = getResources().getString(R.string.sharetext) + " " + getResources().getString(R.string.app_name) + ". " + getResources().getString(R.string.sharetext1) + "\n\n";
                            share.putExtra(Intent.EXTRA_TEXT, Text + "https://play.google.com/store/apps/details?id=" + getPackageName());

                            Uri photoURI = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", myFile);

                            // Read and write access is granted one by one to every app that can
                            // handle the share intent, so whichever target the user picks can open
                            // the content URI.
                            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);
                            for (ResolveInfo resolveInfo : resInfoList) {
                                String packageName = resolveInfo.activityInfo.packageName;
                                grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            }

                            share.putExtra(Intent.EXTRA_STREAM, photoURI);
                            startActivity(Intent.createChooser(share, getResources().getString(R.string.shareusing)));


                        } catch (Exception e) {
                            // Any failure is reported, and execution still reaches the dismiss
                            // below, so the dialog never stays up.
                            CrashlyticsTracker.report(e,"Exception");
                        }
                        ringProgressDialog.dismiss();
                    }
                }).start();

                ringProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Order of fallbacks: the preloaded Facebook interstitial if ready, else
                        // the library interstitial if loaded. Otherwise a library load starts for
                        // next time and nothing is shown. mInterstitialAd is only non-null when
                        // ads were enabled in onCreate.
                        if (!preferences.getBoolean("isAdsDisabled", false)) {
                            if (mInterstitialAd.isAdLoaded()) {
                                mInterstitialAd.show();
                            } else if (Ads_init.isLoaded()) {
                                Ads_init.showInterstitialAd(getApplicationContext(), getPackageName(), getResources().getString(R.string.dev_name));
                            } else {
                                new Ads_init(getApplicationContext(), getPackageName(), getResources().getString(R.string.dev_name)).loadInterstitialAds();

                            }
                        }
                    }
                });
                break;

            // Opens the developer's store page in whatever app handles the view intent.
            case R.id.btn_more:
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio"));
                startActivity(i);
                break;

        }
    }

    /**
     * Offers a rewarded video in exchange for a watermark-free save. If no video is ready, it
     * starts a load and shows an info dialog, so the user must tap again later.
     */
    public void remove_watermork_dialog() {
        final Dialog dialog = new Dialog(ShareImageActivity.this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        dialog.setContentView(R.layout.rw_watchad_dialog);
        ((TextView)dialog.findViewById(R.id.headertext)).setTypeface(ttf);
        Button no_thanks = dialog.findViewById(R.id.no_thanks);
        no_thanks.setTypeface(ttf);
        no_thanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        Button watch_ad = dialog.findViewById(R.id.watch_ad);
        watch_ad.setTypeface(ttf);
        watch_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();


                if (startAppAd != null) {
                    if (startAppAd.isReady()) {
                        startAppAd.showAd();
                    } else {
                        loadRewardedVideoAd();
                        shownointernetDialog();
                    }
                } else {
                    // startAppAd is null when ads were disabled at onCreate. It is created here
                    // first, because loadRewardedVideoAd needs it.
                    initRewardedVideoAd();
                    loadRewardedVideoAd();
                    shownointernetDialog();
                }

            }
        });
        dialog.show();
    }

    /**
     * The text depends on connectivity. When online it says no ad is available right now; when
     * offline it asks the user to check the connection. The window is widened to full width with a
     * 0.7 dim.
     */
    private void shownointernetDialog() {
        final Dialog dialog = new Dialog(ShareImageActivity.this, android.R.style.Theme_DeviceDefault_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.interner_connection_dialog);
        dialog.setCancelable(true);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Starts from the dialog's current window attributes, so only width, height and dim amount
        // change.
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        if (isNetworkAvailable()) {
            ((TextView) dialog.findViewById(R.id.heater)).setText(getResources().getString(R.string.no_ads));
            ((TextView) dialog.findViewById(R.id.txt_free)).setText(getResources().getString(R.string.no_ads_msg));
        } else {
            ((TextView) dialog.findViewById(R.id.heater)).setText(getResources().getString(R.string.error1));
            ((TextView) dialog.findViewById(R.id.txt_free)).setText(getResources().getString(R.string.check_internet));
        }
        ((TextView) dialog.findViewById(R.id.heater)).setTypeface(ttf);
        ((TextView) dialog.findViewById(R.id.txt_free)).setTypeface(ttf);

        Button bt_back = dialog.findViewById(R.id.btn_ok);
        bt_back.setTypeface(ttf);
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
        layoutParams.dimAmount = 0.7f;
        dialog.show();

        // The attributes are applied once the dialog is showing. FLAG_DIM_BEHIND is what makes the
        // 0.7 dimAmount take effect.
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    private void loadingInterstitialAd() {
        mInterstitialAd.loadAd();
    }

    /**
     * Requests a rewarded-video fill. startAppAd must already exist; both callers make sure of
     * that first.
     */
    private void loadRewardedVideoAd() {
        startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO);
    }


    /**
     * The price comes from the "price" preference, with a built-in default. Declining leads to the
     * watch-a-video offer. Going premium starts the purchase through MyBilling.
     */
    public void remove_watermork_inapp_dialog() {
        final Dialog dialog = new Dialog(ShareImageActivity.this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        dialog.setContentView(R.layout.remove_watermark_inapp_dialog);
        ((TextView)dialog.findViewById(R.id.headertext)).setTypeface(ttf);
        TextView remove_watermark_msg = dialog.findViewById(R.id.remove_watermark_msg);

        // The message is assembled from two string resources with the price between them, so
        // translations must allow the price to sit in that spot.
        remove_watermark_msg.setText(getResources().getString(R.string.premium_msg1) + " " + preferences.getString("price", "$0.99") + " " + getResources().getString(R.string.premium_msg2));
        remove_watermark_msg.setTypeface(ttf);
        Button no_thanks = dialog.findViewById(R.id.no_thanks);
        no_thanks.setTypeface(ttf);
        no_thanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                remove_watermork_dialog();
                dialog.dismiss();
            }
        });
        Button go_premium = dialog.findViewById(R.id.watch_ad);
        go_premium.setText(getResources().getString(R.string.go_premium));
        go_premium.setTypeface(ttf);
        go_premium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                myBilling.purchaseRemoveAds();

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Runs the watermark-free save and hides the removal option, but only when the purchase state
     * in the default preferences is already true.
     */
    private BroadcastReceiver removewatermark_update = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (preferences.getBoolean("isAdsDisabled", false)) {
                saveBitmapWithoutWatermark();
                remove_watermark_lay.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Overwrites the file at phototUri with a JPEG at quality 100, taken from the chosen static
     * bitmap, on a worker thread. The progress dialog's dismiss listener then reports the outcome
     * on the UI thread.
     */
    private void saveBitmapWithoutWatermark() {
        final ProgressDialog ringProgressDialog;
        ringProgressDialog = ProgressDialog.show(ShareImageActivity.this, "", getResources().getString(R.string.save_image_), true);
        ringProgressDialog.setCancelable(false);
        // Cleared before each run so an earlier failure does not show up as an error on a later,
        // successful save.
        saveFailed = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    File f = new File(phototUri.getPath());

                    try {

                        if (!f.exists()) {
                            f.createNewFile();
                        }
                        // try-with-resources closes the stream even when compress throws. The
                        // inner catch then marks the save as failed.
                        try (FileOutputStream out = new FileOutputStream(f)) {
                            if (fromBeardActivity) {
                                BeardActivity.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            } else {
                                CameraActivity.mRGBframeBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            }
                            out.flush();
                        }
                        // Asks the media scanner to re-index the overwritten file, so gallery apps
                        // see the new content.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(f)));
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashlyticsTracker.report(e,"Exception");
                        saveFailed = true;
                    }
                    // Keeps the dialog up for one extra second after the write. The outer catch
                    // covers an interruption of this sleep.
                    Thread.sleep(1000);


                } catch (Exception e) {
                    CrashlyticsTracker.report(e,"Exception");
                }
                ringProgressDialog.dismiss();
            }
        }).start();

        ringProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Runs on the UI thread after dismissal and picks the toast from saveFailed.
                Toast.makeText(getApplicationContext(), saveFailed ? getString(R.string.error_while_saving)
                        : getString(R.string.saved) + " " + phototUri.getPath(), Toast.LENGTH_SHORT).show();


                // The preview switches to the in-memory bitmap rather than reloading the file.
                // This happens whether or not the write succeeded.
                if (fromBeardActivity) {
                    imageView.setImageBitmap(BeardActivity.bitmap);
                } else {
                    imageView.setImageBitmap(CameraActivity.mRGBframeBitmap);
                }
            }
        });
    }

    // Reports whether the active network is connected.
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Colours the label whose id matches green and every other label white. An id that matches
     * nothing leaves all three white.
     */
    public void setTextSelected(int viewId) {
        for (int d = 0; d < TextArr.length; d++) {
            if (TextArr[d].getId() == viewId) {
                TextArr[d].setTextColor(ContextCompat.getColor(this, R.color.green1));
            } else {
                TextArr[d].setTextColor(ContextCompat.getColor(this, R.color.color_white));
            }
        }
    }

    /**
     * Shows only the layout whose id matches and hides the rest. An unmatched id hides all three.
     */
    public void setLayoutSelected(int viewId) {
        for (int d = 0; d < LayArr.length; d++) {
            if (LayArr[d].getId() == viewId) {
                LayArr[d].setVisibility(View.VISIBLE);
            } else {
                LayArr[d].setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the banner if the ads-disabled flag became true after this activity was created.
        if (preferences.getBoolean("isAdsDisabled", false)) {
            bannerAdContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        Log.i("ShareImageActivity", "onPause");
        super.onPause();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any return from the store page or the email app counts as feedback given, whatever the
        // result code.
        if (requestCode == OPEN_HELP_ACITIVITY) {
            lay_helpFeedback.setVisibility(View.GONE);
            findViewById(R.id.moreAppAdsrel).setVisibility(View.VISIBLE);
        }

        // Every result is passed on to the billing helper, so a purchase flow started from the
        // premium dialog can complete here.
        if (myBilling != null) {
            myBilling.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    protected void onDestroy() {

        // Ad objects are destroyed and nulled out. A failure is reported so that the billing and
        // receiver cleanup below still runs.
        try {
            if (mAdView != null) {
                mAdView.destroy();
                mAdView = null;
            }
            if (mInterstitialAd != null) {
                mInterstitialAd.destroy();
                mInterstitialAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashlyticsTracker.report(e,"Exception");
        }
        try {
            // Releasing billing can throw while an async operation is still running; that case is
            // caught and reported.
            myBilling.onDestroy();
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
            CrashlyticsTracker.report(e,"Exception");
        }
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(removewatermark_update);
        super.onDestroy();
    }

    /**
     * Builds a mailto URI with an encoded subject and body. ACTION_SENDTO with that scheme is
     * aimed at email apps, and a toast appears when none is installed.
     */
    private void sendEmail() {
        String emailBody = getResources().getString(R.string.email_msg);
        String uriText =
                "mailto:" + "feedback@studio.example" +
                        "?cc=" + "" +
                        "&subject=" + Uri.encode(getResources().getString(R.string.app_name) + " V1.7 10") +
                        "&body=" + Uri.encode(emailBody);

        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.setData(Uri.parse(uriText));
        try {
            startActivityForResult(sendIntent, OPEN_HELP_ACITIVITY);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getResources().getString(R.string.email_error), Toast.LENGTH_SHORT).show();
            CrashlyticsTracker.report(e,"Exception");
        }
    }
}
