/*
 * Drives BeardActivity end to end under Robolectric. Each test writes a generated PNG, blue with
 * an optional skin-coloured block, to a temporary file and launches the activity with that file's
 * URI as intent data. Helpers then wait for face detection, scroll the beard list to a position,
 * click an item and wait for its sticker, and send synthetic touch sequences. The tests check the
 * saved and shared picture, failed saves, locked beards, bad input, reset and the colour sliders.
 */
package com.dalsarix.beardcamlive;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.fennotro.demo.view.ResizableStickerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BeardActivityTest {
    /**
     * A fresh folder for each test, removed afterwards, so one test's photo never reaches another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private BeardActivity activity;
    private Uri photo;

    // A 300 x 300 blue photo, with a skin-coloured face at x 90..210, y 60..240 when asked.
    private void start(boolean face) throws Exception {
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        if (face) {
            Paint skin = new Paint();
            skin.setColor(Color.rgb(224, 172, 140));
            new Canvas(picture).drawRect(90, 60, 210, 240, skin);
        }
        File file = tmp.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the skin colour reaches the activity exactly; the quality
            // argument has no effect for this format.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        photo = Uri.fromFile(file);
        launch(photo);
        if (face) {
            // Only a photo with a face is waited on here, so each face test starts once detection
            // has produced the face points.
            Wait.until(() -> activity.faceOnePoints != null);
        }
    }

    private void launch(Uri uri) {
        // setup() takes the activity through create, start and resume, so onCreate already sees
        // the URI as the intent's data.
        activity = Robolectric.buildActivity(BeardActivity.class, new Intent().setData(uri)).setup().get();
    }

    private RecyclerView.ViewHolder item(int position) throws Exception {
        RecyclerView list = activity.findViewById(R.id.beard_recyclerview);
        // A holder exists only for an item that has been laid out, so a far position has none
        // until the scroll takes effect; hence the wait.
        list.scrollToPosition(position);
        Wait.until(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position);
    }

    private int lock(int position) throws Exception {
        return item(position).itemView.findViewById(R.id.lock_img).getVisibility();
    }

    // Picks the beard at position and waits for the morph's progress dialog to close.
    private ResizableStickerView choose(int position) throws Exception {
        item(position).itemView.performClick();
        ViewGroup stickers = activity.findViewById(R.id.txt_stkr_rel);
        // Exactly one sticker is expected in the container, and choose returns it.
        Wait.until(() -> stickers.getChildCount() == 1);
        return (ResizableStickerView) stickers.getChildAt(0);
    }

    private static int red(Bitmap b, int x, int y) {
        return Color.red(b.getPixel(x, y));
    }

    private static void assertNear(int expected, int actual, int tolerance) {
        // Compares blue, green and red (shifts 0, 8 and 16) and ignores alpha. For example,
        // 0xFF102030 against 0xFF1A2030 differs by 10 in red, which passes with a tolerance of 24.
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals(expected >> shift & 0xff, actual >> shift & 0xff, tolerance);
        }
    }

    @Test
    public void chosenBeardIsSavedOnTheFaceAndShared() throws Exception {
        start(true);
        choose(0);
        activity.findViewById(R.id.btn_done).performClick();
        // peekNextStartedActivity does not consume the intent, so polling with it leaves the
        // intent for getNextStartedActivity.
        Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareImageActivity.class.getName(), share.getComponent().getClassName());
        // The share screen gets the saved file's path as the "uri" string extra.
        File saved = new File(share.getStringExtra("uri"));
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Beard Camera Live"),
                saved.getParentFile());
        Bitmap jpeg;
        try (FileInputStream in = new FileInputStream(saved)) {
            jpeg = BitmapFactory.decodeStream(in);
        }
        BitmapFactory.Options raw = new BitmapFactory.Options();
        // Turning density scaling off keeps the drawable at its own pixel size, so (100, 150) is a
        // pixel of the art itself.
        raw.inScaled = false;
        int beard = BitmapFactory.decodeResource(activity.getResources(), R.drawable.beard32, raw).getPixel(100, 150);
        // The photo was fitted to 318 x 318: the face box is x 95..223, y 64..254, the beard in its lower part.
        assertNear(beard, jpeg.getPixel(159, 206), 24);
        // Higher up in the face box, above the beard, the photo's skin colour must remain.
        assertNear(Color.rgb(224, 172, 140), jpeg.getPixel(159, 110), 24);
        // The logo, while ads are enabled.
        assertNear(activity.getColor(R.color.beard_logo_background), jpeg.getPixel(315, 315), 24);
    }

    @Test
    public void failedSaveShowsErrorAndOpensNoShareScreen() throws Exception {
        start(true);
        choose(0);
        // DCIM lies where no folder can be made (here /proc): the save folder can't be created.
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // delete succeeds only on an empty directory, so this also checks that DCIM held nothing
        // yet.
        assertTrue(dcim.delete());
        Files.createSymbolicLink(dcim.toPath(), Paths.get("/proc"));
        activity.findViewById(R.id.btn_done).performClick();
        Wait.until(() -> activity.getString(R.string.create_dir_err).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A file where the save folder should be: the picture can't be written.
        assertTrue(dcim.delete() && dcim.mkdir() && new File(dcim, "Beard Camera Live").createNewFile());
        // The same activity is tried again, now with the second kind of failure.
        activity.findViewById(R.id.btn_done).performClick();
        Wait.until(() -> activity.getString(R.string.error_while_saving).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void lockedBeardAsksAndNoBlocksDoneWhileYesUnlocksForGood() throws Exception {
        start(true);
        // Position 4 is free and position 5 is locked.
        assertEquals(View.GONE, lock(4));
        assertEquals(View.VISIBLE, lock(5));
        choose(5);
        // Even a locked beard is placed (choose waited for its sticker), and a dialog asks about
        // it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_no).performClick();
        activity.findViewById(R.id.btn_done).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        // Done on a locked beard opens a new dialog instead of reshowing the old one, and starts
        // nothing.
        assertNotSame(dialog, again);
        assertTrue(again.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        again.findViewById(R.id.btn_yes).performClick();
        // Yes starts an ACTION_VIEW intent for the app's store page and removes the lock at once.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.dalsarix.beardcamlive", store.getDataString());
        assertEquals(View.GONE, lock(5));
        activity.findViewById(R.id.btn_done).performClick();
        Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(ShareImageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // For good: a new screen finds every beard unlocked.
        launch(photo);
        assertEquals(View.GONE, lock(5));
        // The new screen still runs face detection, so the test waits for it to finish.
        Wait.until(() -> activity.faceOnePoints != null);
    }

    @Test
    public void photoWithoutFaceOrUnreadableUriEndsTheScreen() throws Exception {
        start(false);
        // With no face, an alert shows face_err_msg, and its negative button finishes the screen.
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog noFace = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.face_err_msg), shadowOf(noFace).getMessage());
        noFace.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Wait.until(() -> activity.isFinishing());

        // A file that does not exist ends the screen with the error_while_saving toast instead of
        // the no-face dialog.
        launch(Uri.fromFile(new File(tmp.getRoot(), "missing.png")));
        Wait.until(() -> activity.isFinishing());
        assertEquals(activity.getString(R.string.error_while_saving), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetPutsTheMovedAndResizedBeardBackOnTheFace() throws Exception {
        start(true);
        ResizableStickerView sticker = choose(0);
        float x = sticker.getX(), y = sticker.getY();
        int w = sticker.getWidth(), h = sticker.getHeight();
        // The body moves by the raw delta of the touch, so a drag of (30, 20) from (50, 50) adds
        // 30 to x.
        drag(sticker, 50, 50, 30, 20);
        assertEquals(x + 30, sticker.getX(), 0.5f);
        // Dragging the handle outward lengthens its vector from the centre. For example, an
        // unrotated 100 x 100 sticker goes from (50, 50) to (90, 90): scale 1.8, width 180, with
        // the same angle and so no turn.
        drag(sticker.findViewById(R.id.sticker_view_resize), 10, 10, 40, 40);
        Wait.until(() -> sticker.getWidth() > w);
        activity.findViewById(R.id.btn_reset).performClick();
        // Reset restores the size and also the position, within half a pixel.
        Wait.until(() -> sticker.getWidth() == w);
        assertEquals(x, sticker.getX(), 0.5f);
        assertEquals(y, sticker.getY(), 0.5f);
        assertEquals(h, sticker.getHeight());
    }

    /**
     * Events go straight to the view, so the coordinates are local, and all three share event time
     * 0.
     */
    private static void drag(View view, float x, float y, float dx, float dy) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    @Test
    public void slidersRecolourTheBeardWhenReleasedAndDefaultsLeaveIt() throws Exception {
        start(true);
        ResizableStickerView sticker = choose(0);
        // A tap with no movement: down and up on the sticker, leaving its position as it is.
        drag(sticker, 50, 50, 0, 0);
        SeekBar brightness = activity.findViewById(R.id.brseek);
        Wait.until(() -> brightness.getWidth() > 0);
        ImageView image = sticker.findViewById(R.id.sticker_view_image);
        Bitmap original = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // One sample point, read before and after each change of the slider.
        int cx = original.getWidth() / 2, cy = original.getHeight() * 3 / 4;
        // One pixel short of the right end, which pushes the slider to its maximum.
        float right = brightness.getWidth() - 1, y = brightness.getHeight() / 2f;
        brightness.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, right, y, 0));
        brightness.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, right, y, 0));
        // While the finger is still down, the shown bitmap must be the very same object, so
        // recolouring happens only on release.
        assertSame(original, ((BitmapDrawable) image.getDrawable()).getBitmap());
        brightness.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, right, y, 0));
        Bitmap bright = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertTrue(red(bright, cx, cy) > red(original, cx, cy) + 50);
        // Back at the slider's middle, the image must match the original within 2 per channel, so
        // the middle acts as the neutral value.
        drag(brightness, brightness.getWidth() / 2f, y, 0, 0);
        assertNear(original.getPixel(cx, cy), ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(cx, cy), 2);
    }
}
