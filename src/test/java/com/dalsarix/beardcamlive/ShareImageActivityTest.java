/*
 * Exercises the share screen that opens after a photo is saved: sharing, navigation, the rating
 * and feedback panel, and the paid and video offers for removing the watermark. Each test starts
 * the screen on a red JPEG written into the app's DCIM folder, while the static
 * BeardActivity.bitmap holds a blue image used for the re-saved picture. Billing is faked through
 * static IabHelper calls that record a price or a purchase. Before and after every test, the
 * billing records are reset and the ad library's video-ready flag is cleared, so nothing carries
 * over between tests.
 */
package com.dalsarix.beardcamlive;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsarix.beardcamlive.util.IabHelper;
import com.dalsarix.beardcamlive.util.Purchase;
import com.dalsarix.beardcamlive.util.SkuDetails;
import com.startapp.android.publish.adsCommon.StartAppAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareImageActivityTest {
    private static final String SKU = "com.dalsarix.beardcamlive.premium";
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private File photo;

    @Before
    public void setUp() throws Exception {
        // Called first as well, so a test never starts with billing records or a ready video left
        // behind by another test class.
        reset();
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // As on a device, the public folders lie under the external storage root.
        ShadowEnvironment.setExternalStorageDirectory(dcim.getParentFile().toPath());
        File dir = new File(dcim, "Beard Camera Live");
        dir.mkdirs();
        photo = new File(dir, "Photo_1.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 40 by 30 all-red JPEG at quality 90; the purchase test later reads its centre
            // pixel to see whether the file was rewritten.
            bitmap(Color.RED).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Blue, so a rewrite from this bitmap can be told apart from the red photo by colour.
        BeardActivity.bitmap = bitmap(Color.BLUE);
    }

    @After
    public void reset() {
        IabHelper.reset();
        StartAppAd.setVideoReady(false);
    }

    private static Bitmap bitmap(int color) {
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    private ShareImageActivity start() {
        // The extras give the saved file's path and say that the screen was reached from the
        // camera screen.
        Intent i = new Intent(app, ShareImageActivity.class).putExtra("uri", photo.getPath()).putExtra("fromBeardActivity", true);
        return Robolectric.buildActivity(ShareImageActivity.class, i).setup().get();
    }

    /**
     * Clicks a view by id in a dialog or an activity and returns the latest dialog, which is the
     * same dialog again if the click opened none.
     */
    private static Dialog click(Object in, int id) {
        View v = in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((android.app.Activity) in).findViewById(id);
        v.performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void shareOpensChooserWithProviderUriAndButtonsNavigate() throws Exception {
        ShareImageActivity a = start();
        ShadowActivity s = shadowOf(a);
        assertTrue(((ImageView) a.findViewById(R.id.image)).getDrawable() != null);
        // Starting the screen shows a toast that ends with the saved path.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(photo.getPath()));

        a.findViewById(R.id.btn_share).performClick();
        // The share intent is built off the main thread, so the looper is run until the chooser
        // has been started.
        Wait.until(() -> s.peekNextStartedActivity() != null);
        Intent chooser = s.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared stream is a content URI from the app's provider, under a pictures path with
        // the file name, rather than the file path itself.
        assertEquals("content://com.dalsarix.beardcamlive.provider/pictures/Photo_1.jpg",
                share.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        a.findViewById(R.id.btn_more).performClick();
        // More opens the developer's page in the store.
        assertEquals("https://play.google.com/store/apps/developer?id=Sample+Studio", s.getNextStartedActivity().getDataString());
        a.findViewById(R.id.btn_home).performClick();
        Intent home = s.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Home goes back to the main screen with CLEAR_TOP and finishes this one. A second screen
        // is started because the first is already finishing when back is checked.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(a.isFinishing());
        ShareImageActivity b = start();
        b.findViewById(R.id.btn_back).performClick();
        assertTrue(b.isFinishing());
    }

    @Test
    public void ratingsHighlightAndFeedbackGivesWayToMoreAppsForGood() {
        ShareImageActivity a = start();
        ShadowActivity s = shadowOf(a);
        // One row per rating: the layout to click, its icon, the drawable the icon takes when
        // chosen, its label, the panel shown for that rating and the tab that sends feedback.
        int[][] rows = {{R.id.lay_bad, R.id.img_b, R.drawable.bad_2, R.id.txt_b, R.id.lay_UseBad, R.id.lay_TabBad},
                {R.id.lay_good, R.id.img_g, R.drawable.good_2, R.id.txt_g, R.id.lay_UseGood, R.id.lay_TabGood},
                {R.id.lay_excellent, R.id.img_e, R.drawable.excellent_2, R.id.txt_e, R.id.lay_UseExcellent, R.id.lay_TabExcelent}};
        Intent sent = null;
        for (int[] row : rows) {
            a.findViewById(row[0]).performClick();
            for (int[] other : rows) {
                boolean on = other == row;
                // Drawables from the same resource share a ConstantState, so equal states mean the
                // icon has the highlighted background; only the clicked row may have it.
                assertEquals(on, a.findViewById(other[1]).getBackground().getConstantState() == a.getDrawable(other[2]).getConstantState());
                // The chosen label turns green and the other two stay white; only the chosen row's
                // panel is visible.
                assertEquals(on ? 0xFF43A047 : Color.WHITE, ((TextView) a.findViewById(other[3])).getCurrentTextColor());
                assertEquals(on ? View.VISIBLE : View.GONE, a.findViewById(other[4]).getVisibility());
            }
            a.findViewById(row[5]).performClick();
            sent = s.getNextStartedActivityForResult().intent;
            // The excellent tab opens this app's store page, and the other two send mail; each is
            // started for a result. The last one started, from the excellent tab, is what sent
            // holds after the loop.
            assertTrue(sent.getDataString(), sent.getDataString().startsWith(
                    row[5] == R.id.lay_TabExcelent ? "https://play.google.com/store/apps/details?id=com.dalsarix.beardcamlive"
                            : "mailto:feedback@studio.example"));
        }
        assertEquals(View.VISIBLE, a.findViewById(R.id.lay_helpFeedback).getVisibility());
        // A result for it, here 0 (RESULT_CANCELED), hides the feedback panel and shows more apps.
        // A freshly started screen shows the same, so the change outlasts the activity.
        s.receiveResult(sent, 0, null);
        for (ShareImageActivity b : new ShareImageActivity[]{a, start()}) {
            assertEquals(View.GONE, b.findViewById(R.id.lay_helpFeedback).getVisibility());
            assertEquals(View.VISIBLE, b.findViewById(R.id.moreAppAdsrel).getVisibility());
        }
    }

    @Test
    public void unpaidGoPremiumReportsErrorAndKeepsWatermark() {
        ShareImageActivity a = start();
        Dialog offer = click(a, R.id.btn_remove_watermark);
        // With no price recorded, the offer quotes the default dollar price, with a space on each
        // side.
        assertTrue(text(offer, R.id.remove_watermark_msg).contains(" $0.99 "));
        // In this dialog, watch_ad starts the purchase, which fails when no purchase is recorded.
        click(offer, R.id.watch_ad);
        // The error dialog is posted to the main looper, so the looper is idled before checking
        // for it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().startsWith("Error purchasing"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.remove_watermark_lay).getVisibility());
        // The default of true means this passes only when false was actually stored.
        assertFalse(prefs.getBoolean("isAdsDisabled", true));
    }

    @Test
    public void purchaseResavesWithoutWatermarkAndStoredPriceShows() throws Exception {
        // A recorded price reaches the screen only after the application's onCreate runs again and
        // loads it.
        IabHelper.recordSkuDetails(new SkuDetails(SKU, "€1.49", "EUR", "Premium", "No ads"));
        ((BeardApplication) app).onCreate();
        ShareImageActivity a = start();
        Dialog offer = click(a, R.id.btn_remove_watermark);
        assertTrue(text(offer, R.id.remove_watermark_msg).contains(" €1.49 "));
        // Recorded before the click, so this purchase succeeds.
        IabHelper.recordPurchase(new Purchase(SKU, "ANY_PAYLOAD_STRING"));
        click(offer, R.id.watch_ad);
        ImageView image = a.findViewById(R.id.image);
        // Once the purchase is applied, the screen shows the very bitmap object held by
        // BeardActivity.
        Wait.until(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap() == BeardActivity.bitmap);
        assertTrue(prefs.getBoolean("isAdsDisabled", false));
        assertEquals(View.GONE, a.findViewById(R.id.remove_watermark_lay).getVisibility());
        // The centre of the 40 by 30 picture is strongly blue and hardly red, so the photo file
        // was rewritten from the blue bitmap.
        int px = BitmapFactory.decodeStream(new FileInputStream(photo)).getPixel(20, 15);
        assertTrue(Color.blue(px) > 200 && Color.red(px) < 50);
    }

    @Test
    public void checkBillingStoresPurchaseState() {
        IabHelper.recordPurchase(new Purchase(SKU, "ANY_PAYLOAD_STRING"));
        // CheckBilling reads the recorded purchase and stores the purchased state on the
        // application.
        new CheckBilling().onCreate(app);
        assertTrue(((BeardApplication) app).isPurchased());
    }

    @Test
    public void watermarkOfferWithoutVideoTellsNoAdsOrNoInternet() {
        ShareImageActivity a = start();
        // The loop runs online first, then with no active network; in both cases the video stays
        // not ready, as reset left it.
        for (boolean online : new boolean[]{true, false}) {
            if (!online) {
                shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            }
            // Declining the paid offer opens the video dialog, and that dialog's watch button
            // opens a notice.
            Dialog watch = click(click(a, R.id.btn_remove_watermark), R.id.no_thanks);
            Dialog notice = click(watch, R.id.watch_ad);
            // The notice heading gives the no-ads text when online and the error1 text when
            // offline; the watermark stays either way.
            assertEquals(app.getString(online ? R.string.no_ads : R.string.error1), text(notice, R.id.heater));
            assertEquals(View.VISIBLE, a.findViewById(R.id.remove_watermark_lay).getVisibility());
        }
    }
}
