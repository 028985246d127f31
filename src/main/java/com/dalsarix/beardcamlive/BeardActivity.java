/*
 * Lets the user lay a beard image, warped to fit a detected face, over an imported photo and save
 * the result. onCreate reads the image URI from the intent, loads beard template points from an
 * asset and imports the photo on a background thread; that dialog's dismiss listener starts face
 * detection, and the detection dialog's dismiss listener scales the first face's landmarks back to
 * the displayed bitmap. Choosing a beard starts DoubleFaceMorphAsynTask, which warps it onto the
 * face and shows the face-box crop as a movable sticker tuned by three seek bars. The done button
 * renders the layout, may merge the logo, writes a JPEG to DCIM and opens ShareImageActivity;
 * worker threads hand results back through fields read in dismiss listeners.
 */
package com.dalsarix.beardcamlive;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.facebook.ads.InterstitialAd;
import com.quareto.adslibrary.Ads_init;
import com.fennotro.demo.view.ComponentInfo;
import com.fennotro.demo.view.ResizableStickerView;
import com.caldalix.dlib.VisionDetRet;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class BeardActivity extends AppCompatActivity implements View.OnClickListener, ResizableStickerView.TouchEventListener, SeekBar.OnSeekBarChangeListener {
    private ImageView main_image, btn_reset;
    private RelativeLayout logo_ll, main_rel, txt_stkr_rel;
    private RecyclerView default_faces_recyclerview;
    private RecyclerResAdapter default_faces_adapter;
    /**
     * Beard drawable ids in list order, handed to the adapter. The click handler treats positions
     * 0 to 4 (beard32 to beard35 and beard37) as free and every later position as locked unless
     * isUnlocked is set.
     */
    private final int beard[] = {
            R.drawable.beard32,
            R.drawable.beard33,
            R.drawable.beard34,
            R.drawable.beard35,
            R.drawable.beard37,
            R.drawable.beard38,
            R.drawable.beard39,
            R.drawable.beard40,
            R.drawable.beard41,
            R.drawable.beard42,
            R.drawable.beard43,
            R.drawable.beard44,
            R.drawable.beard45,
            R.drawable.beard46,

            R.drawable.beard1,
            R.drawable.beard2,
            R.drawable.beard3,
            R.drawable.beard4,
            R.drawable.beard5,
            R.drawable.beard6,
            R.drawable.beard7,
            R.drawable.beard8,
            R.drawable.beard9,
            R.drawable.beard10,
            R.drawable.beard11,
            R.drawable.beard12,
            R.drawable.beard13,
            R.drawable.beard14,
            R.drawable.beard15,
            R.drawable.beard16,
            R.drawable.beard17,
            R.drawable.beard18,
            R.drawable.beard19,
            R.drawable.beard20,
            R.drawable.beard21,
            R.drawable.beard22,
            R.drawable.beard23,
            R.drawable.beard24,
            R.drawable.beard25,
            R.drawable.beard26,
            R.drawable.beard27,
            R.drawable.beard28,
            R.drawable.beard29,
            R.drawable.beard30,
            R.drawable.beard31

    };
    private RelativeLayout res_container;
    private ImageButton btn_up_down;
    private Animation animSlideUp, animSlideDown;
    private Uri imageUri;
    /**
     * width is the full screen width in pixels and is used as the width of the unlock dialog.
     */
    private int width, height;
    private Bitmap beardbit;
    private Bitmap orgBit = null;
    /**
     * Factors that map coordinates from the downscaled detection bitmap back to orgBit. They stay
     * 1 when detection runs on orgBit itself; an 800x600 orgBit detected on a 400x300 copy gives
     * 2.0 for both.
     */
    float widthRatio = 1, heightRatio = 1;
    private String filename;
    // The message of the last save's failure, or 0 once it is written.
    private int saveError;
    private static final String MyPREFERENCES = "MyPrefs";
    /**
     * Target box for the imported photo: the screen size less 2dp of width and 112dp of height,
     * set by initHeightWidth.
     */
    private int centerRelWidth, centerRelHeight;
    /**
     * Set by the detection thread when detection throws, and read by the detection dialog's
     * dismiss listener on the UI thread.
     */
    private boolean showDialog = false;
    SharedPreferences sharedpreferences;
    /**
     * Faces found by the last detection; 0 when the detector returns null.
     */
    private int numOfFace = 0;
    List<VisionDetRet> resultsOne = null;
    /**
     * Landmarks of the first detected face. Once detection runs on a downscaled copy, they are
     * scaled in place to orgBit coordinates.
     */
    public ArrayList<Point> faceOnePoints = null;
    /**
     * Template points for the beard images, read from the beard2.txt asset and passed to the morph
     * together with faceOnePoints.
     */
    private ArrayList<Point> beardPoints = null;
    private VisionDetRet detRet = null;
    private Bitmap morphedBitmap = null;
    /**
     * Composite built by the done button. It is static and is read by the save thread through
     * BeardActivity.bitmap.
     */
    public static Bitmap bitmap;
    private Bitmap logo = null;
    private RelativeLayout seekbar_layout;
    /**
     * The single beard sticker: null until the first successful morph and again after onDelete, so
     * the next morph then builds a new one.
     */
    private ResizableStickerView riv = null;
    private SeekBar coseek, brseek, saseek;
    /**
     * isReadyToSave gates the done button; when it is false, done shows the unlock dialog instead
     * of saving.
     */
    private boolean isUnlocked = false, isReadyToSave = true;

    InterstitialAd mInterstitialAd;

    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beard);

        //TODO : Handling Ads
        /**
         * If user didn't buy no ads package then ad will shown otherwise not
         */
        preferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        // The default-preferences flag isAdsDisabled (false when absent) decides whether an
        // interstitial is made at all; when it is true, mInterstitialAd stays null, which
        // onDestroy checks and the save dismiss listener avoids by reading the same flag.
        if(!preferences.getBoolean("isAdsDisabled", false)) {
            mInterstitialAd = new InterstitialAd(this, getResources().getString(R.string.interstitial_ad_unit_id));
            loadingInterstitialAd();
        }

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // The unlock state lives in the private MyPrefs file, apart from the default preferences
        // that hold the ads flag.
        isUnlocked = sharedpreferences.getBoolean("isUnlocked", false);

        imageUri = getIntent().getData();
        // Order matters: centerRel sizes must exist before the import thread reads them, and
        // initUI must bind main_image and main_rel before the import dismiss listener uses them.
        initHeightWidth();
        beardPoints = readPointsFromFile("beard2.txt");
        initUI();
        importImageFromUri(imageUri);
        animSlideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up1);
        animSlideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down1);
    }

    /**
     * Parses one point per line, two integers split by a single space; "120 340" gives Point(120,
     * 340). A line whose first two tokens are not integers is reported and skipped, and an asset
     * that cannot be opened yields an empty list.
     */
    private ArrayList<Point> readPointsFromFile(String file) {
        ArrayList<Point> list = new ArrayList<Point>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open(file)));
            String line;
            String spaceDelimiter = " ";
            while ((line = reader.readLine()) != null) {
                String[] patterns = line.split(spaceDelimiter);
                try {
                    Point p = new Point();
                    p.set(Integer.parseInt(patterns[0]), Integer.parseInt(patterns[1]));
                    list.add(p);
                } catch (NumberFormatException n) {
                    CrashlyticsTracker.report(n, "Exception");
                    continue;

                }
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
            CrashlyticsTracker.report(e, "Exception");
        }
        return list;
    }

    private void initUI() {
        main_image = findViewById(R.id.main_img);
        btn_reset = findViewById(R.id.btn_reset);
        logo_ll = findViewById(R.id.logo_ll);
        main_rel = findViewById(R.id.main_rel);
        txt_stkr_rel = findViewById(R.id.txt_stkr_rel);

        default_faces_recyclerview = findViewById(R.id.beard_recyclerview);
        // The list only ever changes through setAdapter, so its own size stays fixed.
        default_faces_recyclerview.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        default_faces_recyclerview.setLayoutManager(mLayoutManager);

        res_container = findViewById(R.id.res_container);
        btn_up_down = findViewById(R.id.btn_up_down);

        default_faces_adapter = new RecyclerResAdapter(this, beard,isUnlocked);
        RecyclerResAdapter.OnItemClickListener listner = new RecyclerResAdapter.OnItemClickListener() {
            @Override
            public void onImageClick(int position, int resId) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inScaled = false;
                // inScaled false decodes the beard at the resource's own pixel size, whatever the
                // screen density.
                beardbit = BitmapFactory.decodeResource(getResources(), resId, opts);
                // The morph starts on every click, before the lock check, so for a locked beard
                // the unlock dialog opens while the morph runs.
                new DoubleFaceMorphAsynTask().execute();
                // Positions 0 to 4 are free and re-enable saving. Later positions show the unlock
                // dialog only while still locked and leave isReadyToSave unchanged.
                if (position < 5 ) {
                    isReadyToSave = true;
                } else {
                    if(!isUnlocked) {
                        showUnlockedDialog();
                    }
                }
            }
        };
        default_faces_adapter.setListner(listner);
        default_faces_recyclerview.setAdapter(default_faces_adapter);
        // A touch on the photo hides every sticker border plus the filter and reset controls;
        // returning false leaves the event unconsumed.
        main_image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    removeImageViewControll();
                    seekbar_layout.setVisibility(View.GONE);
                    btn_reset.setVisibility(View.GONE);
                }
                return false;
            }
        });

        // seekbar_layout is bound after the touch listener is set; that is enough because the
        // listener only runs on a later touch.
        seekbar_layout = findViewById(R.id.seekbar_layout);
        coseek = findViewById(R.id.coseek);
        brseek = findViewById(R.id.brseek);
        saseek = findViewById(R.id.saseek);

        // All three bars report to this activity, and only onStopTrackingTouch acts on them.
        coseek.setOnSeekBarChangeListener(this);
        brseek.setOnSeekBarChangeListener(this);
        saseek.setOnSeekBarChangeListener(this);

    }

    /**
     * Builds a non-cancelable custom dialog with no title. No sets isReadyToSave false, so done
     * reopens this dialog. Yes persists isUnlocked with commit, tells the adapter, and opens a
     * view intent on a store URL built from the package name.
     */
    private void showUnlockedDialog() {
        final Dialog alertDialog = new Dialog(this);
        alertDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Include custom_dialog.xml layout
        alertDialog.setContentView(R.layout.custom_dialog);
        alertDialog.setCancelable(false);
        Button btn_no = alertDialog.findViewById(R.id.btn_no);
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                isReadyToSave = false;
            }
        });
        Button btn_yes = alertDialog.findViewById(R.id.btn_yes);
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                isReadyToSave = true;
                isUnlocked=true;
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putBoolean("isUnlocked", isUnlocked);
                editor.commit();
                default_faces_adapter.setUnlocked(true);
                // Setting the same adapter again makes the list rebind every item with the
                // unlocked state.
                default_faces_recyclerview.setAdapter(default_faces_adapter);

                String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
        // The window width is set to the full screen width before show so the dialog opens at that
        // size.
        alertDialog.getWindow().getAttributes().width = width;
        alertDialog.show();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (riv != null) {
            // Filters are pushed once per finished drag, always with the current values of all
            // three bars, not just the one moved.
            riv.applyFilters(coseek.getProgress(),
                    brseek.getProgress(),
                    saseek.getProgress());
        }
    }

    /**
     * A worker thread loads the photo resampled to the larger centerRel side, then fits it to the
     * box when it overflows either side or is smaller on both. With a 1078x1600 box, 1000x1700 is
     * resized (height overflows) and 1078x1200 is kept (width not smaller).
     */
    private void importImageFromUri(final Uri imageUri) {
        final ProgressDialog ringProgressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.importing_image), true);
        ringProgressDialog.setCancelable(false);

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    /**
                     * Get the resampled image according modified width and height
                     */
                    orgBit = ImageUtils.getResampleImageBitmap(imageUri, BeardActivity.this, (centerRelWidth > centerRelHeight ? centerRelWidth : centerRelHeight));
                    Log.i("texting", orgBit.getWidth() + " " + centerRelWidth + " Resizing Image " + (orgBit.getWidth() > centerRelWidth || orgBit.getHeight() > centerRelHeight) + " " + orgBit.getHeight() + " " + centerRelHeight);
                    if ((orgBit.getWidth() > centerRelWidth || orgBit.getHeight() > centerRelHeight) || (orgBit.getWidth() < centerRelWidth && orgBit.getHeight() < centerRelHeight)) {
                        orgBit = ImageUtils.resizeBitmap(orgBit, centerRelWidth, centerRelHeight);
                    }
                } catch (ArithmeticException a) {
                    a.printStackTrace();
                    CrashlyticsTracker.report(a, "Exception");
                } catch (OutOfMemoryError o) {
                    o.printStackTrace();
                    CrashlyticsTracker.report(o, "Exception");
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashlyticsTracker.report(e, "Exception");
                }

                // Dismissing always happens, even after an error, so the dismiss listener runs on
                // the UI thread; if loading failed before orgBit was assigned, orgBit is still
                // null there.
                ringProgressDialog.dismiss();
            }
        }).start();

        ringProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (orgBit != null) {
                    main_image.setImageBitmap(orgBit);
                    // Posting defers the resize of main_rel to the bitmap's size; the later
                    // viewToBitmap capture of main_rel then matches the image area.
                    main_rel.post(new Runnable() {
                        @Override
                        public void run() {
                            RelativeLayout.LayoutParams s = new RelativeLayout.LayoutParams(orgBit.getWidth(), orgBit.getHeight());
                            main_rel.setLayoutParams(s);

                        }
                    });
                    // Face detection is chained here, so it starts only once a bitmap is on
                    // screen.
                    detectFacePoints();
                } else {
                    // A failed import shows the error_while_saving text and closes the activity.
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_while_saving), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }

    /**
     * Resets showDialog, then detects faces on a worker thread. A bitmap wider or taller than
     * 400px is detected on a resized copy, and the ratios between orgBit and that copy are kept
     * for scaling back.
     */
    private void detectFacePoints() {
        showDialog = false;
        final ProgressDialog ringProgressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.processing_image), true);
        ringProgressDialog.setCancelable(false);

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    if (orgBit.getWidth() > 400 || orgBit.getHeight() > 400) {
                        Log.i("testing", "Resizing Bitmap");
                        Bitmap b = ImageUtils.resizeBitmap(orgBit, 400, 400);
                        //Detection
                        resultsOne = MainActivity.mFaceProcessor.detect(b);
                        widthRatio = (float) orgBit.getWidth() / b.getWidth();
                        heightRatio = (float) orgBit.getHeight() / b.getHeight();
                        // The temporary copy is recycled right after the ratios are read from it.
                        b.recycle();
                    } else {
                        Log.i("testing", "Detect Point on Bitmap");
                        resultsOne = MainActivity.mFaceProcessor.detect(orgBit);
                    }
                    // Reset before the null check so a null detector result counts as no face.
                    numOfFace = 0;
                    if (resultsOne != null) {
                        numOfFace = resultsOne.size();
                    }
                } catch (ArithmeticException a) {
                    a.printStackTrace();
                    CrashlyticsTracker.report(a, "Exception");
                    showDialog = true;
                } catch (OutOfMemoryError o) {
                    o.printStackTrace();
                    CrashlyticsTracker.report(o, "Exception");
                    showDialog = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashlyticsTracker.report(e, "Exception");
                    showDialog = true;
                }
                ringProgressDialog.dismiss();
            }
        }).start();

        ringProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // A detection error shows cam_err and finishes; zero faces opens the no-face
                // dialog; otherwise only the first result is used.
                if (showDialog) {
                    Toast.makeText(BeardActivity.this, getResources().getString(R.string.cam_err), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    if (numOfFace == 0) {
                        showNoFaceDetectionDilog();
                    } else if (numOfFace >= 1) {
                        detRet = resultsOne.get(0);
                        faceOnePoints = detRet.getFaceLandmarks();
                        Log.i("testing", "top : " + detRet.getLeft() * widthRatio + " and left : " + detRet.getTop() * heightRatio + " right : " + detRet.getRight() * widthRatio + " and bottom : " + detRet.getBottom() * heightRatio);
                        // Scaling runs only when detection used a copy. Each landmark is
                        // multiplied in place and truncated to int, so (150, 90) with ratios 2.0
                        // becomes (300, 180).
                        if (widthRatio != 1 || heightRatio != 1) {
                            //Fix points with pre-defined ratio
                            detRet.fixPointsWithRatio(widthRatio, heightRatio);
                            for (Point p : faceOnePoints) {
                                p.x *= widthRatio;
                                p.y *= heightRatio;
                                // A point that is negative or within 2px of the right or bottom
                                // edge opens a dialog whose OK finishes the activity.
                                if (p.x > orgBit.getWidth() - 2 || p.x < 0 || p.y > orgBit.getHeight() - 2 || p.y < 0) {
                                    Log.i("testing", "PX : " + p.x + " and PY : " + p.y);
                                    int style;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                                        style = android.R.style.Theme_DeviceDefault_Dialog;
                                    else
                                        style = android.R.style.Theme_Dialog;
                                    AlertDialog.Builder builder = new AlertDialog.Builder(BeardActivity.this, style);
                                    builder.setCancelable(false)
                                            .setMessage(getResources().getString(R.string.photo_error_1))
                                            .setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    finish();
                                                }
                                            })
                                            .create()
                                            .show();
                                    // The loop stops at the first bad point, leaving any later
                                    // landmarks unscaled.
                                    break;
                                }
                            }
                        }
                        //Fix rect with image Width and Height
                        detRet.fixRectPoints(orgBit.getWidth(), orgBit.getHeight());
                    }
                }
            }
        });
    }

    /**
     * Non-cancelable dialog whose only button closes the activity.
     */
    private void showNoFaceDetectionDilog() {
        int style;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            style = android.R.style.Theme_DeviceDefault_Dialog;
        else
            style = android.R.style.Theme_Dialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(this, style);
        builder.setCancelable(false)
                .setTitle(getResources().getString(R.string.face_err_title))
                .setMessage(getResources().getString(R.string.face_err_msg))
                .setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .create()
                .show();
    }

    /**
     * If dpToPx returns 6 for 2dp and 336 for 112dp, a 1080x1920 screen gives a 1074x1584 box.
     */
    private void initHeightWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        centerRelWidth = metrics.widthPixels - ImageUtils.dpToPx(this, 2);
        centerRelHeight = metrics.heightPixels - ImageUtils.dpToPx(this, 112);
        width = metrics.widthPixels;
    }

    /**
     * Centers a 140dp square sticker for resId in txt_stkr_rel by offsetting half of it, 70dp,
     * from the container's midpoint, then clears every border.
     */
    private void addDefaultSticker(int resId) {
        final ComponentInfo componentInfo = new ComponentInfo();
        componentInfo.setPOS_X(txt_stkr_rel.getWidth() / 2 - ImageUtils.dpToPx(this, 70));
        componentInfo.setPOS_Y(txt_stkr_rel.getHeight() / 2 - ImageUtils.dpToPx(this, 70));
        componentInfo.setWIDTH(ImageUtils.dpToPx(this, 140));
        componentInfo.setHEIGHT(ImageUtils.dpToPx(this, 140));
        componentInfo.setROTATION(0f);
        componentInfo.setRES_ID(resId);
        componentInfo.setTYPE("STICKER");

        final ResizableStickerView mCurrentView = new ResizableStickerView(this);
        mCurrentView.setComponentInfo(componentInfo);
        txt_stkr_rel.addView(mCurrentView);
        mCurrentView.setOnTouchCallbackListener(this);
        removeImageViewControll();
    }

    /**
     * Hides the border of each ResizableStickerView child of txt_stkr_rel; other child views are
     * skipped.
     */
    public void removeImageViewControll() {
        int len = txt_stkr_rel.getChildCount();
        for (int i = 0; i < len; i++) {
            View v = txt_stkr_rel.getChildAt(i);
            if (v instanceof ResizableStickerView) {
                ((ResizableStickerView) v).setBorderVisibility(false);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_reset:
                // Reset puts the sticker back on the face rectangle, taking its size from the
                // rectangle's edges, and needs both a sticker and a detection.
                if (riv != null && detRet != null) {
                    riv.setX(detRet.getLeft());
                    riv.setY(detRet.getTop());
                    riv.getLayoutParams().width = detRet.getRight() - detRet.getLeft();
                    riv.getLayoutParams().height = detRet.getBottom() - detRet.getTop();
                    riv.requestLayout();
                    riv.postInvalidate();
                }
                break;
            case R.id.btn_done:
                // Borders are hidden first so they do not appear in the capture. The logo is shown
                // just long enough to copy its drawing cache, then hidden again, and
                // saveBitmap(false) writes a JPEG.
                if (isReadyToSave) {
                    removeImageViewControll();
                    bitmap = viewToBitmap(main_rel);
                    if (bitmap != null) {
                        logo_ll.setVisibility(View.VISIBLE);
                        logo_ll.setDrawingCacheEnabled(true);
                        // The cache is copied because disabling the drawing cache on the next line
                        // releases it.
                        logo = Bitmap.createBitmap(logo_ll.getDrawingCache());
                        logo_ll.setDrawingCacheEnabled(false);
                        logo_ll.setVisibility(View.INVISIBLE);
                        saveBitmap(false);
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.error_while_saving), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // While a locked beard is chosen and unlocking was declined, done only reopens
                    // the unlock dialog.
                    showUnlockedDialog();
                }
                break;
            case R.id.btn_up_down:
                // Toggles the beard list by its current visibility.
                if (res_container.getVisibility() == View.VISIBLE) {
                    hideResContainer();
                } else {
                    showResContainer();
                }
                break;
        }
    }

    private void showResContainer() {
        res_container.setVisibility(View.VISIBLE);
        res_container.startAnimation(animSlideUp);
        btn_up_down.startAnimation(animSlideUp);
        // Rotations are absolute angles, so the toggle moves between -360 and 180 degrees.
        btn_up_down.animate().setDuration(500).rotation(-360).start();
    }

    private void hideResContainer() {
        // The list is made GONE only when the slide-down ends, so the animation stays visible
        // while it plays.
        animSlideDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                res_container.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        res_container.startAnimation(animSlideDown);
        btn_up_down.startAnimation(animSlideDown);
        btn_up_down.animate().setDuration(500).rotation(180).start();
    }


    /**
     * Draws the view at its current size into an ARGB_8888 bitmap. A zero size makes createBitmap
     * throw, and that, like running out of memory, is reported and gives null.
     */
    private Bitmap viewToBitmap(View view) {
        try {
            int width = view.getWidth();
            int height = view.getHeight();
            Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            view.draw(c);
            return b;
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            CrashlyticsTracker.report(e, "Exception");
        }
        return null;
    }

    /**
     * flag true writes PNG, false JPEG, both at quality 100. The worker stores a string resource
     * id in saveError on failure. The file is named Photo_ plus the current time in milliseconds,
     * inside a Beard Camera Live folder under the public DCIM directory.
     */
    private void saveBitmap(final boolean flag) {
        final ProgressDialog ringProgressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.save_image_), true);
        ringProgressDialog.setCancelable(false);
        saveError = 0;

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap merged;

                    // With ads disabled, the composite is saved without the logo and merged is the
                    // static bitmap itself, which is recycled after writing.
                    if(preferences.getBoolean("isAdsDisabled", false)) {
                        merged = BeardActivity.bitmap;
                    } else {
                        merged = ImageUtils.mergelogo(BeardActivity.bitmap, logo);
                    }

                    File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                    File mydir = new File(file, "/Beard Camera Live");
                    // If the folder cannot be made, the error is recorded and the dialog dismissed
                    // before returning, so the dismiss listener still shows the message.
                    if (!mydir.exists() && !mydir.mkdirs()) {
                        Log.d("", "Can't create directory to save image.");
                        saveError = R.string.create_dir_err;
                        ringProgressDialog.dismiss();
                        return;
                    }
                    String filename = "Photo_" + System.currentTimeMillis();
                    if (flag) {
                        filename += ".png";
                    } else {
                        filename += ".jpg";
                    }
                    // The full path is kept in the field because the dismiss listener passes it to
                    // the share screen.
                    BeardActivity.this.filename = mydir.getPath() + File.separator + filename;
                    File newfile = new File(BeardActivity.this.filename);
                    try {
                        if (!newfile.exists()) {
                            newfile.createNewFile();
                        }
                        try (FileOutputStream out = new FileOutputStream(newfile)) {
                            if (flag) {
                                merged.compress(Bitmap.CompressFormat.PNG, 100, out);
                            } else {
                                merged.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            }
                            out.flush();
                        }
                        // The merged bitmap is recycled once it is on disk.
                        merged.recycle();

                        // The media scanner broadcast makes the new file visible to gallery apps.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(newfile));
                        sendBroadcast(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashlyticsTracker.report(e, "Exception");
                        saveError = R.string.error_while_saving;
                    }
                    // The progress dialog stays up at least one more second after a successful or
                    // failed write.
                    Thread.sleep(1000);
                } catch (Exception ex) {
                    CrashlyticsTracker.report(ex, "Exception");
                }
                ringProgressDialog.dismiss();
            }
        }).start();
        ringProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // A failed save is reported here, on the UI thread, and opens no share screen.
                if (saveError != 0) {
                    Toast.makeText(getApplicationContext(), getResources().getString(saveError), Toast.LENGTH_LONG).show();
                    return;
                }
                // The share screen gets the saved file's path as a string under "uri" and a flag
                // marking this activity as the source.
                Intent i = new Intent(BeardActivity.this, ShareImageActivity.class);
                i.putExtra("uri", filename);
                i.putExtra("fromBeardActivity", true);
                startActivity(i);

                // Ads run only when not disabled: the main interstitial if loaded, otherwise the
                // Ads_init interstitial if loaded, otherwise Ads_init starts a load and nothing is
                // shown.
                if(!preferences.getBoolean("isAdsDisabled", false)) {
                    //TODO : Checking whether interstitial ad loaded or not
                    /**
                     * Check this line if inter ad is loaded or not
                     */
                    if (mInterstitialAd.isAdLoaded()) {
                        mInterstitialAd.show();
                    } else if (Ads_init.isLoaded()) {//TODO : Check whether Inhouse library Interstitial ad loaded or not
                        Ads_init.showInterstitialAd(BeardActivity.this.getApplicationContext(), BeardActivity.this.getPackageName(), BeardActivity.this.getResources().getString(R.string.dev_name));
                    } else {//TODO : Otherwise reload data
                        Ads_init ads_init = new Ads_init(BeardActivity.this.getApplicationContext(), BeardActivity.this.getPackageName(), BeardActivity.this.getResources().getString(R.string.dev_name));
                        ads_init.loadInterstitialAds();
                    }
                }
            }
        });
    }

    /**
     * Shows a progress dialog and warps beardbit onto orgBit in the background using the template
     * and face points. doInBackground returns 0 on success and -1 on any exception; onPostExecute
     * then shows or replaces the sticker.
     */
    public class DoubleFaceMorphAsynTask extends AsyncTask<Integer, Integer, Integer> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(BeardActivity.this, "", getResources().getString(R.string.plzwait));
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            try {
                // The output buffer takes orgBit's size and config so face coordinates map one to
                // one.
                morphedBitmap = Bitmap.createBitmap(orgBit.getWidth(), orgBit.getHeight(), orgBit.getConfig());
                long start = System.currentTimeMillis();
                MainActivity.mFaceProcessor.bitmapMorphBeard(beardPoints, faceOnePoints, beardbit, orgBit, morphedBitmap);
                Log.i("testing", "Time : " + (System.currentTimeMillis() - start));
                return 0;
            } catch (Exception e) {
                e.printStackTrace();
                CrashlyticsTracker.report(e, "Exception");
                return -1;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            progressDialog.dismiss();
            // A failed morph shows face_err_warnn and leaves the current sticker as it was.
            if (result < 0) {
                Toast.makeText(BeardActivity.this, getResources().getString(R.string.face_err_warnn), Toast.LENGTH_SHORT).show();
            } else {
                // Only the face rectangle of the morphed image is cut out and becomes the sticker,
                // placed at the rectangle's top-left corner.
                Bitmap bmp = Bitmap.createBitmap(morphedBitmap, detRet.getLeft(), detRet.getTop(), detRet.getRight() - detRet.getLeft(), detRet.getBottom() - detRet.getTop());
                // The first morph builds the sticker with a generated view id. Later morphs swap
                // its bitmap and return the bars to 25, 10 and 25 with listeners detached, and
                // these values reach riv only when a drag next ends.
                if (riv == null) {
                    ComponentInfo info = new ComponentInfo();
                    info.setPOS_X(detRet.getLeft());
                    info.setPOS_Y(detRet.getTop());
                    info.setWIDTH(bmp.getWidth());
                    info.setHEIGHT(bmp.getHeight());
                    info.setROTATION(0f);
                    info.setRES_ID(0);
                    info.setTYPE("STICKER");

                    riv = new ResizableStickerView(BeardActivity.this);
                    riv.setComponentInfo(info);
                    riv.setId(View.generateViewId());
                    txt_stkr_rel.addView(riv);
                    riv.setStickerBitmap(bmp);
                    riv.setOnTouchCallbackListener(BeardActivity.this);
                    riv.setBorderVisibility(false);
                } else {
                    riv.setStickerBitmap(bmp);
                    riv.setBorderVisibility(false);
                    coseek.setOnSeekBarChangeListener(null);
                    brseek.setOnSeekBarChangeListener(null);
                    saseek.setOnSeekBarChangeListener(null);
                    coseek.setProgress(25);
                    brseek.setProgress(10);
                    saseek.setProgress(25);
                    coseek.setOnSeekBarChangeListener(BeardActivity.this);
                    brseek.setOnSeekBarChangeListener(BeardActivity.this);
                    saseek.setOnSeekBarChangeListener(BeardActivity.this);

                }
                // The full-size buffer is released once the crop has been taken; the next morph
                // allocates a new one.
                morphedBitmap.recycle();
                morphedBitmap = null;
            }
        }
    }

    /**
     * Progress changes are ignored; filters apply only when a drag ends.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onEdit(View v, Uri selectedUri) {
    }

    /**
     * The sticker that last got a touch-down; touching a different view first clears all borders.
     */
    private View focusedView;

    @Override
    public void onTouchDown(View v) {
        // Borders are cleared only when focus moves to another view, not on repeat touches of the
        // same one.
        if (v != focusedView) {
            this.removeImageViewControll();
            this.focusedView = v;
        }
        seekbar_layout.setVisibility(View.GONE);
        btn_reset.setVisibility(View.GONE);
    }

    @Override
    public void onTouchUp(View v) {
        seekbar_layout.setVisibility(View.VISIBLE);
        btn_reset.setVisibility(View.VISIBLE);
        if (riv != null)
            riv.setBorderVisibility(true);
    }

    @Override
    public void onDelete() {
        seekbar_layout.setVisibility(View.GONE);
        btn_reset.setVisibility(View.GONE);
        riv = null;
    }

    @Override
    protected void onDestroy() {
        try {
            if(mInterstitialAd != null) {
                mInterstitialAd.destroy();
                mInterstitialAd = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            CrashlyticsTracker.report(ex, "Exception");
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        int style;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            style = android.R.style.Theme_DeviceDefault_Dialog;
        else
            style = android.R.style.Theme_Dialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(BeardActivity.this, style);
        builder.setTitle(getResources().getString(R.string.alert)).setIcon(R.mipmap.icon)
                .setMessage(getResources().getString(R.string.exit_cut_page))
                .setNegativeButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setPositiveButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .create()
                .show();
    }

    /**
     * Called from onCreate only after mInterstitialAd has been created.
     */
    private void loadingInterstitialAd() {
        mInterstitialAd.loadAd();
    }
}
