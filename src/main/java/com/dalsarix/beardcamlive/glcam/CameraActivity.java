/*
 * Runs a live camera screen that draws a chosen beard over the face, saves a captured frame as a
 * JPEG under DCIM and then opens the share screen. onCreate loads anchor points from an asset and
 * gives them, with the default beard bitmap, to MainActivity.mFaceProcessor; each tap in the
 * horizontal list swaps the beard the same way. A tap on btn_load turns on frame capture in
 * CameraClass, which answers through onFrameAvailable; saveBitmap then converts and writes the
 * frame on a worker thread. Closing the progress dialog decides between a failure toast and the
 * share screen plus an interstitial ad. isUnlocked and isReadyToSave, set by list taps and the
 * unlock dialog, decide whether a tap on btn_load saves or shows that dialog.
 */
package com.dalsarix.beardcamlive.glcam;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.InterstitialAd;
import com.quareto.adslibrary.Ads_init;
import com.dalsarix.beardcamlive.CrashlyticsTracker;
import com.dalsarix.beardcamlive.ImageUtils;
import com.dalsarix.beardcamlive.MainActivity;
import com.dalsarix.beardcamlive.R;
import com.dalsarix.beardcamlive.RecyclerResAdapter;
import com.dalsarix.beardcamlive.ShareImageActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class CameraActivity extends AppCompatActivity implements View.OnClickListener, CameraClass.FrameCaptureInterface {

    private static final String MyPREFERENCES = "MyPrefs";
    /**
     * Holds the last converted frame. When ads are disabled it is the same object as the saved
     * output, which is recycled once the JPEG is written.
     */
    public static Bitmap mRGBframeBitmap;
    private MyGLSurfaceView glSurfaceView;
    private CameraClass mCameraObject;
    private RelativeLayout main_rel, logo_ll;
    private ImageView btn_load, img_overlay;
    /**
     * The logo image, copied from logo_ll's drawing cache on the first save and reused after that;
     * it is stamped on saved photos unless ads are disabled.
     */
    private Bitmap logo;
    /**
     * Screen width in pixels, taken in onCreate; the unlock dialog is stretched to it.
     */
    private int width;
    /**
     * Anchor points read once from the beard2.txt asset and passed with every beard bitmap to
     * setBeardMat.
     */
    private ArrayList<Point> beardPoints = null;
    private RecyclerView default_faces_recyclerview;
    private RecyclerResAdapter default_faces_adapter;
    private String filename;
    // The message of the last save's failure, or 0 once it is written.
    private int saveError;
    /**
     * The private "MyPrefs" store, which keeps only the "isUnlocked" flag.
     */
    SharedPreferences sharedpreferences;
    /**
     * The app's default preferences, read for "isAdsDisabled" both here and when a photo is saved.
     */
    SharedPreferences preferences;
    /**
     * Beard drawables in list order. Positions 0 to 4 are free; picking any later one while
     * isUnlocked is false opens the unlock dialog.
     */
    private final int[] beard = {R.drawable.beard32, R.drawable.beard33, R.drawable.beard34, R.drawable.beard35, R.drawable.beard37, R.drawable.beard38,
            R.drawable.beard39, R.drawable.beard40, R.drawable.beard41, R.drawable.beard42, R.drawable.beard43, R.drawable.beard44,
            R.drawable.beard45,R.drawable.beard46,
            R.drawable.beard1, R.drawable.beard2, R.drawable.beard3, R.drawable.beard4,
            R.drawable.beard5,R.drawable.beard6, R.drawable.beard7, R.drawable.beard8,R.drawable.beard9, R.drawable.beard10,
            R.drawable.beard11, R.drawable.beard12, R.drawable.beard13, R.drawable.beard14,
            R.drawable.beard15, R.drawable.beard16, R.drawable.beard17, R.drawable.beard18,
            R.drawable.beard19, R.drawable.beard20, R.drawable.beard21, R.drawable.beard22,
            R.drawable.beard23,R.drawable.beard24,R.drawable.beard25,R.drawable.beard26,R.drawable.beard27,R.drawable.beard28,R.drawable.beard29,R.drawable.beard30,R.drawable.beard31};
    private boolean isUnlocked = false;
    /**
     * False only after the user declines the unlock dialog; a later free pick or an unlock sets it
     * back to true, and btn_load saves only while it is true.
     */
    private boolean isReadyToSave = true;
    InterstitialAd mInterstitialAd; //Facebook

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The camera object is built before super.onCreate. If building it throws, the error is
        // reported, a toast is shown and the activity is finished.
        try {
            mCameraObject = new CameraClass();
            mCameraObject.setFrameListenerInterface(this);
        } catch (Exception e) {
            e.printStackTrace();
            CrashlyticsTracker.report(e, "Exception");
            Toast.makeText(CameraActivity.this, getResources().getString(R.string.error_while_saving), Toast.LENGTH_SHORT).show();
            finish();
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        //Ads
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The Facebook interstitial is created and starts loading only when ads are on, so
        // mInterstitialAd stays null otherwise, and the dismiss handler in saveBitmap checks for
        // that.
        if (!preferences.getBoolean("isAdsDisabled", false)) {
            //Facebook Interstitial Ad
            mInterstitialAd = new InterstitialAd(this, getResources().getString(R.string.interstitial_ad_unit_id));
            loadingInterstitialAd();

        }

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        isUnlocked = sharedpreferences.getBoolean("isUnlocked", false);

        main_rel = findViewById(R.id.main_rel);
        logo_ll = findViewById(R.id.logo_ll);
        glSurfaceView = findViewById(R.id.glSurfaceViewRK);
        btn_load = findViewById(R.id.btn_load);
        img_overlay = findViewById(R.id.img_overlay);

        //Recycler view for beards
        default_faces_recyclerview = findViewById(R.id.beard_recyclerview);
        default_faces_recyclerview.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        default_faces_recyclerview.setLayoutManager(layoutManager);

        // An empty list comes back if the asset can't be read.
        beardPoints = readPointsFromFile("beard2.txt");

        //loading default beard 1
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // inScaled is off so the bitmap keeps its pixel size as stored and is not rescaled for
            // screen density before it reaches the face processor.
            opts.inScaled = false; // decode without density scaling

            Bitmap beards = BitmapFactory.decodeResource(getResources(),
                    R.drawable.beard32, opts);

            // Any Exception or Error here, such as an out-of-memory decode, reports the problem
            // and closes the screen.
            MainActivity.mFaceProcessor.setBeardMat(beards,beardPoints,1);
        } catch (Exception | Error e) {
            e.printStackTrace();
            CrashlyticsTracker.report(e, "Exception");
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_while_saving), Toast.LENGTH_SHORT).show();
            finish();
        }

        //passing image resoucres to adapter
        default_faces_adapter = new RecyclerResAdapter(this, beard, isUnlocked);
        //set click listener on images
        RecyclerResAdapter.OnItemClickListener click = new RecyclerResAdapter.OnItemClickListener() {
            @Override
            public void onImageClick(int pos, int img) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inScaled = false; // decode without density scaling

                Bitmap beards = BitmapFactory.decodeResource(getResources(),
                        img, opts);
                // The chosen beard is applied before the lock check, so even a locked beard shows
                // on the preview; the lock only affects saving.
                MainActivity.mFaceProcessor.setBeardMat(beards,beardPoints,1);
                // A locked pick after unlocking leaves isReadyToSave as it was. A locked pick
                // while still locked opens the dialog, and declining it blocks saving.
                if (pos < 5) {
                    //save if position is 0-4
                    isReadyToSave = true;

                } else {
                    //show unlocked dialog at pos>=5
                    if (!isUnlocked)
                        showUnlockedDialog();
                }
            }
        };
        //click listener
        default_faces_adapter.setListner(click);
        //setting adapter to recyclerview
        default_faces_recyclerview.setAdapter(default_faces_adapter);

        //getting device screen width
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        width = displayMetrics.widthPixels;

        //setting relativeview height and width
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(displayMetrics.widthPixels,
                (displayMetrics.widthPixels - ImageUtils.dpToPx(CameraActivity.this, 4)));
        main_rel.setLayoutParams(params);

    }

    //Dialog to open play store page
    private void showUnlockedDialog() {

        final Dialog alertDialog = new Dialog(this);
        alertDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.custom_dialog);
        // Not cancelable, so the dialog closes only through one of its two buttons, and each
        // button sets isReadyToSave.
        alertDialog.setCancelable(false);

        Button btn_no = alertDialog.findViewById(R.id.btn_no);
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                alertDialog.dismiss();
                isReadyToSave = false;
            }
        });

        Button btn_yes = alertDialog.findViewById(R.id.btn_yes);
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();

                //set is unlocked true for all users if clicked ok on dialog
                isReadyToSave = true;
                isUnlocked = true;
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putBoolean("isUnlocked", isUnlocked);
                // commit writes the flag at once, so the unlock holds on the next launch.
                editor.commit();
                default_faces_adapter.setUnlocked(true);
                // The adapter is attached again so every item redraws with the unlocked state.
                default_faces_recyclerview.setAdapter(default_faces_adapter);

                //go to play store page
                String goToMarket = "https://play.google.com/store/apps/details?id=" + getPackageName();
                Intent openBrowser = new Intent(Intent.ACTION_VIEW);
                openBrowser.setData(Uri.parse(goToMarket));
                startActivity(openBrowser);
            }
        });

        //setting full width of dialog
        alertDialog.getWindow().getAttributes().width = width;

        alertDialog.show();
    }

    //Reading file and converting data into points for creating beards adjacent to face points
    private ArrayList<Point> readPointsFromFile(String fileName) {

        ArrayList<Point> facemarks = new ArrayList<>();

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(getAssets().open(fileName)));
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line holds an x and a y separated by one space. For example, "120 340"
                // becomes Point(120, 340).
                String[] temp = line.split(" ");
                try {
                    Point point = new Point();
                    point.set(Integer.parseInt(temp[0]), Integer.parseInt(temp[1]));
                    facemarks.add(point);

                } catch (NumberFormatException e) {
                    CrashlyticsTracker.report(e, "Exception");
                }
            }
            reader.close();

        } catch (IOException e) {
            e.printStackTrace();
            CrashlyticsTracker.report(e, "Exception");
        }
        return facemarks;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Setup runs again on every resume because onPause stops the camera. The surface view is
        // attached after the camera starts.
        mCameraObject.InitializeCamera();
        mCameraObject.StartCamera();
        mCameraObject.setRKGlSurfaceView(glSurfaceView);
    }

    @Override
    protected void onPause() {

        super.onPause();
        // The camera is released whenever the screen leaves the foreground.
        mCameraObject.StopCamera();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_load:
                if (isReadyToSave) {
                    //starting frame capture if ready to save
                    if (logo == null) {
                        logo_ll.setVisibility(View.VISIBLE);
                        logo_ll.setDrawingCacheEnabled(true);
                        logo = Bitmap.createBitmap(logo_ll.getDrawingCache());
                        logo_ll.setDrawingCacheEnabled(false);
                        logo_ll.setVisibility(View.INVISIBLE);
                    }
                    // Capture starts here. The frame arrives later through onFrameAvailable, not
                    // within this call.
                    mCameraObject.setFrameCaptureListenerEnable(true);

                } else {
                    //else show unlocked dialog and go to play store page
                    showUnlockedDialog();
                }
                break;

        }
    }

    //Frame capture callback for saving image bitmap
    @Override
    public void onFrameAvailable(final byte[] frameData, final int mPreviewWidth, final int mPreviewHeight) {

        // saveBitmap opens a ProgressDialog, which has to be created on the UI thread, while this
        // callback comes from the camera code.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                saveBitmap(frameData, mPreviewWidth, mPreviewHeight);

            }
        });

    }

    @Override
    public void onFaceDetected(final boolean isFaceDetected) {
        // View visibility can only be changed on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //showing face overlay if no face is detected
                if (isFaceDetected)
                    img_overlay.setVisibility(View.GONE);
                else
                    img_overlay.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Builds a square RGB image from the preview data, optionally stamps the logo, writes a JPEG
     * under DCIM/Beard Camera Live and then closes the progress dialog. Whatever follows the save
     * runs in the dialog's dismiss listener.
     */
    private void saveBitmap(final byte[] data, final int mPreviewWidth, final int mPreviewHeight) {

        final ProgressDialog ringProgressDialog = ProgressDialog.show(CameraActivity.this, "", getResources().getString(R.string.save_image_), true);
        ringProgressDialog.setCancelable(false);
        // saveError is reset for each save so an earlier failure can't block this one.
        saveError = 0;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    //Processing frame data
                    int dim = mPreviewHeight > mPreviewWidth ? mPreviewWidth : mPreviewHeight;
                    int[] rgb = new int[dim * dim];
                    MainActivity.mFaceProcessor.processYuvArrayCamera2(data, rgb, mPreviewWidth, mPreviewHeight, true, dim, dim);
                    //Creating bitmap
                    mRGBframeBitmap = Bitmap.createBitmap(dim, dim, Bitmap.Config.RGB_565);
                    //set processed data into bitmap
                    mRGBframeBitmap.setPixels(rgb, 0, dim, 0, 0, dim, dim);
                    //Skip logo if ads are disabled
                    Bitmap outputBitmap;
                    if (preferences.getBoolean("isAdsDisabled", false)) {
                        outputBitmap = mRGBframeBitmap;
                    } else {
                        //merging logo with processed bitmap
                        outputBitmap = ImageUtils.mergelogo(mRGBframeBitmap, logo, dim / 3);
                    }

                    File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                    File dir = new File(path, "/Beard Camera Live");

                    //creating directory if doesn't exists
                    if (!dir.exists()) {
                        if (!dir.mkdirs()) {
                            Log.d("", "Can't create directory to save image.");
                            saveError = R.string.create_dir_err;
                            // Returning here skips the dismiss call at the end of run, so the
                            // progress dialog is closed first.
                            ringProgressDialog.dismiss();
                            return;
                        }
                    }

                    //create filename with current time
                    String date = "Photo_" + System.currentTimeMillis();
                    String name = date + ".jpg";
                    filename = dir.getPath() + File.separator + name;

                    File file = new File(filename);
                    try {
                        //checking if file doesn't exists
                        if (!file.exists()) {

                            file.createNewFile();
                        }

                        try (FileOutputStream fOut = new FileOutputStream(file)) {
                            //write bitmap data to OutputStream
                            outputBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                            fOut.flush();
                        }

                        //bitmap recycle to free memory
                        outputBitmap.recycle();
                        // Tell the media scanner about the new file so that it is
                        // immediately available to the user.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri contentUri = Uri.fromFile(file);
                        mediaScanIntent.setData(contentUri);
                        // The broadcast asks the media scanner to index the new file so it shows
                        // in the gallery.
                        sendBroadcast(mediaScanIntent);

                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashlyticsTracker.report(e, "Exception");
                        // If writing fails, the dismiss listener shows this message instead of
                        // opening the share screen.
                        saveError = R.string.error_while_saving;
                    }

                    // Keeps the progress dialog up for one more second after the write.
                    Thread.sleep(1000);

                } catch (Exception e) {
                    e.printStackTrace();
                    CrashlyticsTracker.report(e, "Exception");
                }

                // This is reached after success and after a caught exception; the directory
                // check's early return dismisses the dialog itself.
                ringProgressDialog.dismiss();
            }


        });

        thread.start();

        //Dismiss listener on processing dialog
        ringProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

                // A failed save is reported here, on the UI thread, and opens no share screen.
                if (saveError != 0) {
                    Toast.makeText(getApplicationContext(), getResources().getString(saveError), Toast.LENGTH_SHORT).show();
                    return;
                }
                //stop camera
                mCameraObject.StopCamera();
                //start sharing activity
                Intent shareIntent = new Intent(CameraActivity.this,ShareImageActivity.class);
                // The share screen receives the file path, not a content URI, under the "uri" key.
                shareIntent.putExtra("uri",filename);
                startActivity(shareIntent);

                if (!preferences.getBoolean("isAdsDisabled", false)) {

                    if (mInterstitialAd != null) {

                        // The Facebook ad is shown if it has loaded. Otherwise an Ads_init
                        // interstitial is shown if one is ready; failing both, an Ads_init load
                        // starts so an ad may be ready next time.
                        if (mInterstitialAd.isAdLoaded()) {
                            mInterstitialAd.show();
                        } else if (Ads_init.isLoaded()) {
                            Ads_init.showInterstitialAd(getApplicationContext(), getPackageName(), getResources().getString(R.string.dev_name));
                        } else {
                            Ads_init ads_init = new Ads_init(getApplicationContext(), getPackageName(), getResources().getString(R.string.dev_name));
                            ads_init.loadInterstitialAds();
                        }
                    } else {

                        if (Ads_init.isLoaded()) {

                            Ads_init.showInterstitialAd(getApplicationContext(), getPackageName(), getResources().getString(R.string.dev_name));
                        } else {

                            Ads_init ads_init = new Ads_init(getApplicationContext(), getPackageName(), getResources().getString(R.string.dev_name));
                            ads_init.loadInterstitialAds();
                        }
                    }
                }
            }
        });

    }

    //Fb interstitial ad request
    private void loadingInterstitialAd() {
        mInterstitialAd.loadAd();
    }

    @Override
    protected void onDestroy() {
        try {
            if (mInterstitialAd != null) {
                // Setting the field to null after destroy means any later ad check takes the
                // Ads_init branch.
                mInterstitialAd.destroy();
                mInterstitialAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashlyticsTracker.report(e, "Exception");
        }
        super.onDestroy();
    }

}
